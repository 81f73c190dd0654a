/*
 * Hosts an H5 app page in a VideoEnabledWebView, with a loading screen showing the app's icon,
 * name and spinner, and an error screen with a reload button. newInstance stores the URL and name
 * in the arguments and onCreate reads them. onCreateView binds the views and configures the
 * WebView with a JS plugin manager, a client and a chrome client, then onViewCreated sets the name
 * and starts the load. loadListener ends the loading screen on the first finish or error and
 * toggles the error screen. Back-history changes are posted on EventBus, and activity results are
 * routed by request code to the JS plugin or the chrome client.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.bean.CommonEvent;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.util.html.HtmlInterface;
import com.renrirex.iplat4mandroid.util.html.HtmlPlugin;
import com.renrirex.iplat4mandroid.util.widget.spinkit.SpinKitView;
import com.renrirex.iplat4mandroid.util.widget.spinkit.SpriteFactory;
import com.renrirex.iplat4mandroid.util.widget.spinkit.Style;
import com.renrirex.iplat4mandroid.util.widget.spinkit.sprite.Sprite;
import com.renrirex.iplat4mandroid.util.widget.webview.VideoEnabledWebChromeClient;
import com.renrirex.iplat4mandroid.util.widget.webview.VideoEnabledWebView;
import com.velnevik.icolleague.utils.widget.webview.DefaultInterface;
import com.velnevik.icolleague.utils.widget.webview.EMMJSPluginManager;
import com.velnevik.icolleague.utils.widget.webview.EMMWebViewClient;
import com.velnevik.icolleague.utils.widget.webview.LoadListener;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @ClassName: HtmlFragment
 * @Fucntion：h5容器fragment，内置WebView
 */
public class HtmlFragment extends Fragment implements DefaultInterface, HtmlInterface {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String APP_URL = "APP_URL";
    private static final String APP_NAME = "APP_NAME";
    private String appUrl;
    private String appName;
    private EMMJSPlugin emmjsPlugin;
    private VideoEnabledWebView mWebView;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;
    private ImageView appIconIV;
    private TextView appNameTV;
    /**
     * Set true by the reload button and false by main-frame errors; onPageFinished hides the error
     * layout only while it is true. For example, after an error a later finished load leaves the
     * error screen visible until reload is tapped.
     */
    private boolean isShow;
    private TextView reloadTV;
    private SpinKitView spinKitView;
    /**
     * Bound to the looper of the thread that creates the fragment; quitRunnable is removed from it
     * once loading ends.
     */
    private Handler handler = new Handler();
    /**
     * Last canGoBack state reported over EventBus, so onLoadResource posts only when the state
     * changes.
     */
    private boolean backIVFlag = false;
    /**
     * Counts finish and error callbacks. Only the first one, when the count reaches 1, plays the
     * exit animation, so later pages, subresource errors or reloads never replay it.
     */
    private AtomicInteger animCount = new AtomicInteger(0);

    LoadListener loadListener = new LoadListener() {
        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            // A URL ending in the closeApp marker presses back on the host activity instead of
            // being treated as navigation.
            if (!TextUtils.isEmpty(url) && url.endsWith("4mfunc:closeApp")) {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (animCount.incrementAndGet() == 1) {
                finishLoadingAnimation();
            }
            if (isShow) {
                errorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (animCount.incrementAndGet() == 1) {
                finishLoadingAnimation();
            }
            // Subresource failures, such as a missing image, still end the loading animation but
            // leave the error layout hidden; only main-frame failures show it.
            if (request.isForMainFrame()) {
                errorLayout.setVisibility(View.VISIBLE);
                isShow = false;
            }
        }

        // Cancels any pending quitRunnable, then scales the icon and fades the name and spinner
        // out over 500 ms. When that fade ends, the loading layout is removed and the WebView
        // fades in over 250 ms.
        private void finishLoadingAnimation() {
            handler.removeCallbacks(quitRunnable);
            //放大
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.img_scale_anim);
            animation.setDuration(500);
            appIconIV.setAnimation(animation);

            //文字、进度条渐隐
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            appNameTV.startAnimation(alphaAnimation);
            spinKitView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingLayout.setVisibility(View.GONE);
                    AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
                    appearAnimation.setDuration(250);
                    mWebView.setAnimation(appearAnimation);
                    mWebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // From M on, this overload does nothing and leaves errors to the request-based
            // overload, which can tell main-frame failures apart. Below M, every error shows the
            // error layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            errorLayout.setVisibility(View.VISIBLE);
            isShow = false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

        }
    };

    public static HtmlFragment newInstance(String url, String name) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString(APP_URL, url);
        args.putString(APP_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appUrl = getArguments().getString(APP_URL);
            appName = getArguments().getString(APP_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        // 初始化控件
        initView(view);
        // 初始化WebView
        initWebView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.wv_html);
        errorLayout = view.findViewById(R.id.ll_error);
        loadingLayout = view.findViewById(R.id.ll_loading);
        reloadTV = view.findViewById(R.id.reload_tv);
        appNameTV = view.findViewById(R.id.tv_app_name);
        appIconIV = view.findViewById(R.id.iv_app_icon);
        spinKitView = view.findViewById(R.id.spin_kit);
        spinKitView = view.findViewById(R.id.spin_kit);
        spinKitView.setColor(getResources().getColor(R.color.gray));
        Sprite sprite = SpriteFactory.create(Style.THREE_BOUNCE);
        spinKitView.setIndeterminateDrawable(sprite);
        reloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重连
                mWebView.loadUrl(appUrl);
                isShow = true;
            }
        });
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // 开启快速加载
        mWebView.setOpenQuickLoad(true);
        // 初始化webview
        mWebView.initialize();
        // 获取webview的一系列配置参数
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(true);//是否支持手势进行缩放
        settings.setDisplayZoomControls(false);//隐藏页面上的缩放控件
        mWebView.requestFocus();
        settings.setDomStorageEnabled(true);//启用或禁用WebView的DOM存储API
        settings.setDefaultTextEncodingName("utf-8");// 设置默认编码为utf-8
        // Appends a fixed suffix to the WebView's default user agent string.
        settings.setUserAgentString(settings.getUserAgentString() + " mobilebaosteel");
        // 配置js回调类
        EMMJSPluginManager emmjsPluginManager = new EMMJSPluginManager(requireActivity(), mWebView);
        // 注册js插件
        HtmlPlugin htmlPlugin = new HtmlPlugin();
        emmjsPluginManager.addPlugin(htmlPlugin, HtmlPlugin.class);

        // 加webview客户端
        EMMWebViewClient webViewClient = new EMMWebViewClient(emmjsPluginManager) {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Checked on every resource load. CommonEvent(1) is posted when back navigation
                // becomes possible and CommonEvent(2) when it stops; the flag suppresses repeats
                // of the same state.
                if (mWebView.canGoBack() && !backIVFlag) {
                    backIVFlag = true;
                    EventBus.getDefault().post(new CommonEvent(1));
                } else if (!mWebView.canGoBack() && backIVFlag) {
                    backIVFlag = false;
                    EventBus.getDefault().post(new CommonEvent(2));
                }
            }
        };
        // Routes this client's page events to loadListener, which drives the loading and error
        // layouts.
        webViewClient.setLoadListener(loadListener);
        mWebView.setWebViewClient(webViewClient);

        // Kept in a field so onActivityResult can forward its request codes to it.
        mVideoEnabledWebChromeClient = new VideoEnabledWebChromeClient(getActivity());
        mWebView.setWebChromeClient(mVideoEnabledWebChromeClient);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs from onViewCreated, after initWebView has installed the clients, so the first load
        // reports to loadListener.
        appNameTV.setText(appName);
        mWebView.loadUrl(appUrl);
    }

    @Override
    public void startActivityForResult(EMMJSPlugin emmjsPlugin, Intent intent, int requestCode) {
        // Remembers the calling plugin so onActivityResult can return codes 8193 and 8225 to it; a
        // later call replaces it.
        this.emmjsPlugin = emmjsPlugin;
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Title, back-forbid, zoom, status bar and header requests from the host interface are
     * accepted and ignored here.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setForbidBack(boolean b) {

    }

    @Override
    public void setBuiltInZoomControls(boolean b) {

    }

    @Override
    public String getAppCode() {
        return "portal";
    }

    @Override
    public void setStatusBarColor(String s) {

    }

    @Override
    public void setHeader(JSONObject jsonObject) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes, by its code, to whoever started the request. Unknown codes reach only
        // super, which is always called last.
        switch (requestCode) {
            // 由js插件发起的请求
            case 8193:
            case 8225:
                if (emmjsPlugin != null)
                    emmjsPlugin.onActivityResult(requestCode, resultCode, data);
                break;

            // 由WebChromeClient发起的文件选择
            case 16385:
            case 16386:
                if (mVideoEnabledWebChromeClient != null) {
                    mVideoEnabledWebChromeClient.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick() {
        // Steps back only within WebView history; with no history it does nothing, so leaving the
        // page is up to the caller.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * Asks whether to keep waiting on a slow network. One button only dismisses the dialog; the
     * other dismisses it and presses back on the activity. The dialog can't be cancelled any other
     * way, and finishLoadingAnimation removes any pending post of this runnable.
     */
    private final Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            new AlertDialog.Builder(getContext())
                    .setMessage("当前网络状况不佳,是否继续等待?")
                    .setPositiveButton("继续等待", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requireActivity().onBackPressed();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };
}
