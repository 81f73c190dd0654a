/*
 * Hosts a web app inside a WebView: it reads the app description from the launching Intent, writes
 * session values into WebView cookies, applies a screen-orientation policy, then either loads the
 * app address at once or first asks a remote service whether the user may open it. While loading,
 * a splash with the app icon and name covers the page; the first finished-load or error callback
 * fades it out, shows the WebView, cancels a 30-second timeout prompt and records the load time.
 * Pages call back through a plugin manager and a "bwm" JavaScript bridge that can change the
 * header, block back navigation, launch other apps or close the activity. Results of activities
 * started for those plugins or for the video chrome client are routed back by request code.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.StatusBarUtil;
import com.renrirex.iplat4mandroid.core.uitls.UrlParseUtil;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.ComponentHelper;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.util.html.HtmlInterface;
import com.renrirex.iplat4mandroid.util.html.HtmlPlugin;
import com.renrirex.iplat4mandroid.util.html.InnerPlugin;
import com.renrirex.iplat4mandroid.util.log.LogHelper;
import com.renrirex.iplat4mandroid.util.widget.spinkit.SpinKitView;
import com.renrirex.iplat4mandroid.util.widget.spinkit.SpriteFactory;
import com.renrirex.iplat4mandroid.util.widget.spinkit.Style;
import com.renrirex.iplat4mandroid.util.widget.spinkit.sprite.Sprite;
import com.renrirex.iplat4mandroid.util.widget.webview.VideoEnabledWebChromeClient;
import com.renrirex.iplat4mandroid.util.widget.webview.VideoEnabledWebView;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.velnevik.icolleague.utils.widget.webview.DefaultInterface;
import com.velnevik.icolleague.utils.widget.webview.EMMJSPluginManager;
import com.velnevik.icolleague.utils.widget.webview.EMMWebViewClient;
import com.velnevik.icolleague.utils.widget.webview.LoadListener;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Html5 App页面的容器activity
 */
public class HtmlActivity extends AppCompatActivity implements DefaultInterface, HtmlInterface {

    private static final String TAG = HtmlActivity.class.getSimpleName();

    private AppCompatTextView tvTitle;
    private AppCompatImageView ivBack;
    private AppCompatImageView ivClose;
    private AppCompatImageView ivMore;
    private VideoEnabledWebView mWebView;
    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;
    private LinearLayoutCompat mErrorLayout;
    private View layoutActionBar;
    /**
     * Filled by initData from the Intent; every later step assumes it is non-null with a non-empty
     * app code and address, because otherwise the activity finishes before any view is built.
     */
    private HtmlBean mData;

    //屏幕翻转监听
    private OrientationEventListener mOrientationListener = null;

    /**
     * Remembers the plugin that last started an activity for a result, so onActivityResult can
     * hand request codes 8193 and 8225 back to it; only the most recent caller is kept.
     */
    protected EMMJSPlugin<DefaultInterface> defaultPlugin = null;

    /**
     * Set when startLoadUrl begins a load and cleared by the first onPageFinished; onBackPressed
     * logs an abandoned load ("0") only while this is true and loadEnd is still false.
     */
    private boolean loadStart = false;
    /**
     * Becomes true only on the first onPageFinished; an error that arrives first leaves it false.
     */
    private boolean loadEnd = false;

    /**
     * Epoch milliseconds taken when the load starts; saveHtmlLoadLog subtracts it to get the load
     * duration.
     */
    private long startTime = 0;


    private LinearLayoutCompat llLoading;
    private AppCompatImageView ivLoadingAppIcon;
    private AppCompatTextView tvLoadingAppName;
    private SpinKitView skvLoading;
    private AppCompatTextView tvLoadingCancel;
    private AppCompatTextView tvFeedback;


    /**
     * Created on the main thread with the activity, so quitRunnable posted here runs on the UI
     * thread and can show a dialog.
     */
    private final android.os.Handler handler = new android.os.Handler();

    /**
     * True only after the user taps the error layout to retry; onPageFinished hides the error
     * layout only in that case, and each main-frame error resets it to false.
     */
    private boolean isShow;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData may call finish, and the isFinishing check stops onCreate before
        // the orientation, layout and WebView steps, all of which dereference mData.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        StatusBarUtil.setLightStatusBar(this, true);
        initData();
        if (isFinishing()) {
            return;
        }
        initScreenOption();
        setContentView(R.layout.activity_html);
        mContext = this;
        initView();
        initClick();
        initWebView();
    }


    /**
     * Accepts either a serialized HtmlBean under "app_info_key" or, when that is absent, separate
     * legacy extras with the orientation defaulting to "2"; cookies are written only when no
     * authorization is required.
     */
    private void initData() {
        isShow = false;
        Intent intent = getIntent();
        if (intent != null) {
            mData = (HtmlBean) intent.getSerializableExtra("app_info_key");
            //旧门户以 WebAppUrl/WebAppName 等参数启动
            if (mData == null && intent.hasExtra("WebAppUrl")) {
                mData = new HtmlBean();
                mData.setAppAddress(intent.getStringExtra("WebAppUrl"));
                mData.setAppName(intent.getStringExtra("WebAppName"));
                mData.setAppCode(intent.getStringExtra("WebAppCode"));
                mData.setAuthType(intent.getStringExtra("appAuthType"));
                mData.setOrientation(intent.hasExtra("Orientation") ? intent.getStringExtra("Orientation") : "2");
            }
        }
        // An empty app code or address is treated the same as missing data: a toast is shown and
        // the activity finishes.
        if (mData == null || TextUtils.isEmpty(mData.getAppCode()) || TextUtils.isEmpty(mData.getAppAddress())) {
            ToastUtils.showShort("应用数据解析错误");
            finish();
        } else {
            //是否需要验证
            if (Utils.isNullEmptyBlank(mData.getAuthType())) {
                synCookies(mData.getAppAddress(), this);
            } else if (!TextUtils.isEmpty(mData.getAuthType()) && TextUtils.equals(mData.getAuthType(), "0")) {
                synCookies(mData.getAppAddress(), this);
            }
        }
    }

    /**
     * "1" forces landscape and adds a sensor listener that may flip between the two landscape
     * sides, "3" follows the sensor freely, and any other value forces portrait except on tablets,
     * which keep the default behaviour.
     */
    private void initScreenOption() {
        //横屏
        if ("1".equals(mData.getOrientation())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startListener();
        } else if ("3".equals(mData.getOrientation())) {
            //根据手机方向切换
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            //平板以外的都为竖屏
            if (!DeviceUtils.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Binds views, fills the splash with the app icon and name, and decides whether the header
     * stays hidden once loading ends.
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_title_back);
        ivClose = findViewById(R.id.iv_close);
        ivMore = findViewById(R.id.iv_more);
        mWebView = findViewById(R.id.wv_html);
        mErrorLayout = findViewById(R.id.ll_error);
        layoutActionBar = findViewById(R.id.ll_action_bar);
        llLoading = findViewById(R.id.ll_loading);
        ivLoadingAppIcon = findViewById(R.id.iv_app_icon);
        tvLoadingAppName = findViewById(R.id.tv_app_name);
        tvLoadingCancel = findViewById(R.id.tv_loading_cancel);
        tvFeedback = findViewById(R.id.tv_feedback);
        skvLoading = findViewById(R.id.spin_kit);
        skvLoading.setColor(ResourcesCompat.getColor(getResources(), R.color.gray, getTheme()));
        Sprite doubleBounce = SpriteFactory.create(Style.THREE_BOUNCE);
        skvLoading.setIndeterminateDrawable(doubleBounce);
        setTitle(mData.getAppName());
        Glide.with(this).load(mData.getAppIcon()).centerCrop().error(R.drawable.app_default_icon).into(ivLoadingAppIcon);
        tvLoadingAppName.setText(mData.getAppName());
        if (!TextUtils.isEmpty(mData.getAppName())) {
            // Names longer than six characters use the smaller size: a seven-character name gets
            // text_size_16, a six-character one text_size_18; the value is applied in pixels
            // because getDimensionPixelSize already converted it.
            int textSize = mData.getAppName().length() > 6 ? getResources().getDimensionPixelSize(R.dimen.text_size_16) : getResources().getDimensionPixelSize(R.dimen.text_size_18);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        //隐藏自带ActionBar
        Log.v(TAG, "WebAppUrl: " + mData.getAppAddress());
        // A "4mnavbar" query parameter equal to "hidden" in any letter case, for example
        // 4mnavbar=HIDDEN, keeps the header hidden after the splash.
        Map<?, ?> params = UrlParseUtil.URLRequest(mData.getAppAddress());
        String navbarStatus = (String) params.get("4mnavbar");
        if (!TextUtils.isEmpty(navbarStatus) && "hidden".equalsIgnoreCase(navbarStatus)) {
            isActionBarHidden = true;
        }
        // The header is always hidden while the splash shows; displayHead restores it according to
        // isActionBarHidden when the splash animation ends.
        hideHead();

        if (mData.isHideLoadFeedback()) {
            tvFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Close finishes directly, while back and the splash cancel button go through onBackPressed so
     * fullscreen video and web history are handled first.
     */
    private void initClick() {
        //关闭页面
        ivClose.setOnClickListener(v -> finish());
        ivBack.setOnClickListener(v -> onBackPressed());
        ivMore.setOnClickListener(v -> showMoreDialog());
        tvLoadingCancel.setOnClickListener(v -> onBackPressed());

        // The retry reloads the plain app address, without the token header startLoadUrl may add
        // and without starting a new timeout, and sets isShow so the next finished page hides the
        // error layout.
        mErrorLayout.setOnClickListener(v -> {
            mWebView.loadUrl(mData.getAppAddress());
            isShow = true;
        });

        tvFeedback.setOnClickListener(v -> {
            // Taps closer than 500 ms to the previous one are ignored, so a double tap opens
            // feedback only once.
            if (!IsEffectiveClick.isFastDoubleClick(500L)) {
                ComponentHelper.openFeedback(mContext, mData.getAppCode(), mData.getAppName());
            }
        });
    }

    /**
     * Configures the WebView, registers the plugins and the "bwm" bridge, installs the clients,
     * and then loads at once or waits for the authorization callback.
     */
    private void initWebView() {
        mWebView.setOpenQuickLoad(true);
        mWebView.initialize();

        WebSettings webSettings = mWebView.getSettings();
        mWebView.requestFocus();
        //在UA里追加自定义字段
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " mobilebaosteel");
        // Remote inspection of web contents is enabled only in non-release builds.
        if (!AppContext.isRelease()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //添加js插件及交互接口，接口别名 bwm
        EMMJSPluginManager pluginManager = new EMMJSPluginManager(this, mWebView);
        pluginManager.addPlugin(new HtmlPlugin(), HtmlPlugin.class);
        pluginManager.addPlugin(new InnerPlugin(), InnerPlugin.class);
        // The client gets the plugin manager and the activity's loadListener, which drives the
        // splash, the error layout and load logging.
        EMMWebViewClient client = new EMMWebViewClient(pluginManager);
        client.setLoadListener(loadListener);
        mWebView.setWebViewClient(client);
        mWebView.addJavascriptInterface(new JavascriptInterface(), "bwm");

        //视频全屏播放
        RelativeLayout layoutRoot = findViewById(R.id.rl_parent);
        FrameLayout layoutVideo = findViewById(R.id.fl_video);
        // The chrome client receives the root and video containers to swap in for fullscreen
        // playback, plus the orientation setting.
        mVideoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this, layoutRoot, layoutVideo, mData.getOrientation());
        mWebView.setWebChromeClient(mVideoEnabledWebChromeClient);

        //是否需要权限验证
        if (TextUtils.equals(mData.getAuthType(), "1")) {
            authUser();
        } else {
            startLoadUrl();
        }
    }

    /**
     * 根据地址加载页面
     */
    private void startLoadUrl() {
        // Marks the load as started and posts the 30-second timeout prompt; finishLoadingAnimation
        // or onPause while finishing removes it.
        loadStart = true;
        //30s没加载出来，可能卡死，展示超时提示
        handler.postDelayed(quitRunnable, 30000);
        startTime = new Date().getTime();
        //增加口令信息头
        String token = getIntent().getStringExtra("ePlat_token");
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", token);
            mWebView.loadUrl(mData.getAppAddress(), headers);
        } else {
            mWebView.loadUrl(mData.getAppAddress());
        }
    }

    /**
     * 添加屏幕旋转监听
     */
    private void startListener() {
        // Snaps sensor angles within ten degrees of a right angle: 85 becomes 90 and asks for
        // reverse landscape, 275 becomes 270 and asks for landscape, 5 or 180 only log, and 45
        // returns without acting.
        mOrientationListener = new OrientationEventListener(HtmlActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat.
                if (rotation == -1) {
                    return;
                }
                //设置容差
                if (rotation < 10 || rotation > 350) {
                    rotation = 0;
                } else if ((rotation > 80) && (rotation < 100)) {
                    rotation = 90;
                    int requestedOrientation = getResources().getConfiguration().orientation;
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else if ((rotation > 170) && (rotation < 190)) {
                    rotation = 180;
                } else if ((rotation > 260) && (rotation < 280)) {
                    rotation = 270;
                    int requestedOrientation = getResources().getConfiguration().orientation;
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    return;
                }
                Log.i("MyOrientationDetector ", "onOrientationChanged:" + rotation);

            }
        };
        mOrientationListener.enable();

    }

    @Override
    public void setStatusBarColor(String color) {
    }

    /**
     * Stays false unless initView found 4mnavbar=hidden; displayHead reads it once the splash has
     * gone.
     */
    private boolean isActionBarHidden;

    public void hideHead() {
        hiddenActionBar(true);
    }

    public void displayHead() {
        hiddenActionBar(isActionBarHidden);
    }

    /**
     * Stores the plugin before starting, so the result can be routed back to it in
     * onActivityResult.
     */
    @Override
    public void startActivityForResult(EMMJSPlugin<DefaultInterface> plugin, Intent intent, int requestCode) {
        defaultPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setBuiltInZoomControls(boolean canZoom) {
        mWebView.getSettings().setBuiltInZoomControls(canZoom);
    }

    /**
     * When true, back leaves the page instead of stepping back through web history.
     */
    private boolean forbidBack = false;

    @Override
    public void setForbidBack(boolean forbidBack) {
        this.forbidBack = forbidBack;
    }

    /**
     * Empty or null titles are ignored, so a header update without a title keeps the current one.
     */
    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * optString returns an empty string for missing keys and each helper ignores empty values, so
     * only keys present change anything; for example {"ShowHeaderBack":"FALSE"} hides the back
     * button and leaves the rest untouched.
     */
    @Override
    public void setHeader(JSONObject info) {
        if (layoutActionBar == null) {
            return;
        }

        String ShowHeader = info.optString("ShowHeader");
        String ShowHeaderCloseBtn = info.optString("ShowHeaderCloseBtn");
        String ShowHeaderBack = info.optString("ShowHeaderBack");
        String Title = info.optString("Title");

        showHeader(ShowHeader);
        setHeaderCloseBtn(ShowHeaderCloseBtn);
        setHeaderBack(ShowHeaderBack);
        setTitle(Title);
    }

    /**
     * "false" in any case hides the header; any other non-empty value shows it.
     */
    public void showHeader(String text) {
        if (!TextUtils.isEmpty(text)) {
            layoutActionBar.setVisibility("false".equalsIgnoreCase(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setHeaderCloseBtn(String text) {
        if (!TextUtils.isEmpty(text)) {
            ivClose.setVisibility("false".equalsIgnoreCase(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setHeaderBack(String text) {
        if (!TextUtils.isEmpty(text)) {
            ivBack.setVisibility("false".equalsIgnoreCase(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getAppCode() {
        return mData.getAppCode();
    }

    /**
     * Shared with EMMWebViewClient; its callbacks drive the splash teardown, error layout and load
     * logging.
     */
    LoadListener loadListener = new LoadListener() {
        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            android.util.Log.v(TAG, "WebViewClient.shouldOverrideUrlLoading");
            android.util.Log.v(TAG, "URL: " + url);

            // A URL ending with "4mfunc:closeApp" finishes the activity; this listener returns
            // nothing, so it cannot cancel the navigation itself.
            if (!TextUtils.isEmpty(url) && url.endsWith("4mfunc:closeApp")) {
                finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // animCount makes only the first finished-or-error callback tear down the splash, so a
            // page that finishes after an error is not logged as a success.
            if (animCount.incrementAndGet() == 1) {
                loadStart = false;
                loadEnd = true;
                finishLoadingAnimation();
                saveHtmlLoadLog("1");
            }

            if (isShow) {
                mErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Any error, including a sub-resource one, ends the splash if it comes first, but only
            // a main-frame error shows the error layout and logs "2".
            if (animCount.incrementAndGet() == 1) {
                finishLoadingAnimation();
            }
            // 只有请求主页面的时候才展示错误页面
            if (request.isForMainFrame()) {
                mErrorLayout.setVisibility(View.VISIBLE);
                isShow = false;
                saveHtmlLoadLog("2");
            }
        }

        // Cancels the timeout, scales the icon and fades the splash texts over 500 ms; when the
        // fade ends it restores the header per isActionBarHidden, hides the splash and fades the
        // WebView in over 250 ms.
        private void finishLoadingAnimation() {
            handler.removeCallbacks(quitRunnable);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.img_scale_anim);
            animation.setDuration(500);
            ivLoadingAppIcon.setAnimation(animation);

            AlphaAnimation animation1 = new AlphaAnimation(1, 0);
            animation1.setDuration(500);
            tvLoadingAppName.startAnimation(animation1);
            skvLoading.startAnimation(animation1);
            tvLoadingCancel.startAnimation(animation1);
            tvFeedback.startAnimation(animation1);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "scaleAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    displayHead();
                    llLoading.setVisibility(View.GONE);
                    tvLoadingCancel.setVisibility(View.GONE);
                    tvFeedback.setVisibility(View.GONE);

                    AlphaAnimation animation2 = new AlphaAnimation(0, 1);
                    animation2.setDuration(250);
                    mWebView.setAnimation(animation2);
                    mWebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG, "scaleAnimationRepeat");
                }
            });
        }

        // Returns on API 23 and above, where the request-based overload receives the error; on
        // older versions every failure shows the error layout without touching animCount or the
        // load log.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            mErrorLayout.setVisibility(View.VISIBLE);
            isShow = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }

    };

    /**
     * Counts finished and error callbacks so the splash logic runs once; it is never reset, so a
     * later retry does not replay it.
     */
    private final AtomicInteger animCount = new AtomicInteger(0);

    @Override
    protected void onActivityResult(int requestCode, int errorCode, Intent data) {
        switch (requestCode) {
            case 8193:
            case 8225:
                if (defaultPlugin != null) {
                    defaultPlugin.onActivityResult(requestCode, errorCode, data);
                }
                break;
            case 16385:
            case 16386:
                if (mVideoEnabledWebChromeClient != null) {
                    mVideoEnabledWebChromeClient.onActivityResult(requestCode, errorCode, data);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, errorCode, data);
    }

    /*混合应用权限认证*/

    /**
     * 权限认证请求
     */
    public void authUser() {
        EiInfo info = new EiInfo();
        info.set("projectName", "platmbs");
        info.set("serviceName", "MAAM48");
        info.set("methodName", "getBcaApprove");
        info.set("parameter_compressdata", "true");//这个是参数，访问服务器数据默认需要压缩
        info.set("parameter_encryptdata", "false");//这个是参数，访问服务器数据是否需要加密
        info.set("appcode", Constants.IPLAT4M);
        info.set("parameter_appcode", mData.getAppCode());//应用id
        info.set("parameter_userid", UserSession.getUserSession().getUserId());//用户ID,系统中用户唯一ID
        info.set("parameter_usertokenid", UserSession.getUserSession().getUserTokenId());//用户口令
        IPlat4MBoundHelper.getInstance().callService(info, this, "authUserCallBack");
    }

    /**
     * 权限认证回调
     */
    public void authUserCallBack(EiInfo info) {
        Log.i(TAG, "authUserCallBack = " + info.toString());
        int status = info.getStatus();
        String msg = info.getMsg();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (status == 1) {
            Map<?, ?> map = info.getAttr();
            String isUserExists = (String) map.get("isUserExists");//返回认证结果
            if (!TextUtils.equals(isUserExists, "true")) {
                //暂无权限,拨打服务热线
                builder.setMessage(R.string.txt_permission_failed).setPositiveButton(R.string.txt_yes, (dialog, which) -> {
                    ComponentHelper.openDial(mContext, "4000000000");
                }).setNegativeButton(R.string.txt_no, (dialog, which) -> finish()).show();
            } else {
                startLoadUrl();
            }
        } else {
            builder.setMessage(msg).setPositiveButton(R.string.txt_sure, null).show();
        }
    }

    /**
     * 同步cookie到本地
     */
    public static void synCookies(String url, Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "IPLAT4M_USERID=" + UserSession.getUserSession().getUserId());
        cookieManager.setCookie(url, "IPLAT4M_USERNAME=" + UserSession.getUserSession().getUserName());
        cookieManager.setCookie(url, "IPLAT4M_USERTOKENID=" + UserSession.getUserSession().getUserTokenId());
        cookieManager.setCookie(url, "IPLAT4M_ENCRYPTVECTOR=" + UserSession.getUserSession().getEncryptVector());
        cookieManager.setCookie(url, "IPLAT4M_ENCRYPTKEY=" + UserSession.getUserSession().getEncryptKey());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除H5的cookie
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /*Html和Native传值*/

    class JavascriptInterface {
        //Html5->Native
        @android.webkit.JavascriptInterface
        public void startTargetNativeApp(String json) {
            Log.i(TAG, "startTargetNativeApp json = " + json);
            try {
                //JSON解析
                JSONObject jsonObject = new JSONObject(json);
                JSONObject exitApp = jsonObject.optJSONObject("Android");
                if (exitApp != null) {
                    String appCode = exitApp.optString("appCode");
                    JSONObject extra = exitApp.optJSONObject("mainExtra");
                    //动态传参 key:value
                    if (extra != null) {
                        Iterator<String> iterator = extra.keys();
                        Map<String, String> parameter = new HashMap<>();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            parameter.put(key,extra.getString(key));
                        }
                        Log.i(TAG, "parameter = " + parameter.toString());
                    }
                    //启动App
                    new AccessAppHelper(mContext).requestAccessApp(appCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void startTargetH5App(String json) {
            Log.i(TAG, "startTargetNativeApp json = " + json);
            try {
                JSONObject exitApp = new JSONObject(json);
                String appCode = exitApp.optString("appCode");
                JSONObject extra = exitApp.optJSONObject("mainExtra");
                //动态传参
                if (extra != null) {
                    Iterator<String> iterator = extra.keys();
                    Map<String, String> parameter = new HashMap<>();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        parameter.put(key,extra.getString(key));
                    }
                    Log.i(TAG, "parameter = " + parameter.toString());
                }
                //启动App
                new AccessAppHelper(mContext).requestAccessApp(appCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void closeSelf() {
            finish();
        }
    }

    /**
     * Shows a full-width dialog anchored to the bottom; the first option is hidden, the second
     * opens feedback for this app, and cancel only dismisses.
     */
    private void showMoreDialog() {
        Dialog dialog = new Dialog(this, R.style.Dialog);
        View view = View.inflate(this, R.layout.dialog_app_more, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置显示位置及动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            // 设置宽度为屏幕宽度
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();

        // The views are looked up after show, once the content view is attached to the dialog.
        AppCompatTextView tv1 = dialog.findViewById(R.id.tv1);
        AppCompatTextView tv2 = dialog.findViewById(R.id.tv2);
        AppCompatTextView tv3 = dialog.findViewById(R.id.tv_cancel);

        tv1.setVisibility(View.GONE);
        tv1.setOnClickListener(v -> dialog.dismiss());
        tv2.setOnClickListener(v -> {
            ComponentHelper.openFeedback(mContext, mData.getAppCode(), mData.getAppName());
            dialog.dismiss();
        });
        tv3.setOnClickListener(v -> dialog.dismiss());
    }

    @Override
    public void onBackPressed() {
        if (!mVideoEnabledWebChromeClient.onBackPressed()) {
            if (mWebView.canGoBack() && !forbidBack) {
                mWebView.goBack();
            } else {
                if (loadStart && !loadEnd) {
                    saveHtmlLoadLog("0");
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Log.i(TAG, "竖屏");
                if (mData.getOrientation().equals("1")) {
                    return;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.i(TAG, "横屏");
                if (mData.getOrientation().equals("2") || mData.getOrientation().equals("0")) {
                    return;
                }
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null check covers an activity that finished in initData before the WebView was bound.
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        // Only a finishing activity clears push info and removes the pending timeout, so
        // backgrounding the app keeps both.
        super.onPause();
        if (isFinishing()) {
            PushSingleton.getInstance().clearPushInfo();
            handler.removeCallbacks(quitRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Disables the sensor listener, clears the WebView cache including disk files and its
        // history, then destroys it.
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 隐藏标题栏
     */
    public void hiddenActionBar(boolean isHidden) {
        if (layoutActionBar != null) {
            layoutActionBar.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * H5加载日志登记
     * @param result 加载结果: "0" 未加载完成即退出, "1" 成功, "2" 出错
     */
    private void saveHtmlLoadLog(String result) {
        long mTime = new Date().getTime();
        long loadTime = mTime - startTime;
        Log.d("html", String.valueOf(loadTime));
        LogHelper.saveAppLoad(mData.getAppCode(),mData.getAppName(),loadTime,result);
    }

    /**
     * Shown once after 30 seconds without a finished or error callback; the dialog cannot be
     * cancelled by touch, "keep waiting" only dismisses it without scheduling another prompt, and
     * "back" goes through onBackPressed, which may step back in web history rather than leave.
     */
    private final Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            new AlertDialog.Builder(mContext).setMessage(R.string.txt_app_load_timeout_tip).setPositiveButton(R.string.txt_keep_wait, (dialog, which) -> dialog.dismiss()).setNegativeButton(R.string.txt_back, (dialog, which) -> {
                dialog.dismiss();
                onBackPressed();
            }).setCancelable(false).show();
        }
    };
}
