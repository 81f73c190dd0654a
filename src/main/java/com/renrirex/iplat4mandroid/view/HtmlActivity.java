/*
 * Hosts one web app in a WebView set up from the launching Intent's extras: URL, title, app code,
 * auth type and an orientation code. onCreate applies the orientation, configures the WebView and
 * uses the auth type to decide two things: whether to push session cookies, and whether to load
 * the URL now or only after a server check whose reply arrives in authUserCallBack. Page script
 * can call the "bwm" bridge to open another app by code. That request goes to the access-auth
 * presenter, which answers in openApp, and then to the status presenter, which answers in
 * openOrDownloadAPP. The WebView client and the video-capable chrome client drive the progress
 * bar, an error page with tap-to-reload, and back navigation.
 */
package com.renrirex.iplat4mandroid.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.UrlParseUtil;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.VideoEnabledWebChromeClient;
import com.renrirex.iplat4mandroid.view.base.VideoEnabledWebView;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.Iplat4mBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.AppAccessAuthPresenter;
import com.renrirex.iplat4mlibrary.presenter.impl.AppAccessAuthPresenterImpl;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;
import com.renrirex.iplat4mlibrary.view.AppStatusView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HtmlActivity extends Activity implements View.OnClickListener, AppAccessAuthView,AppStatusView {

    private String url = "";
    private String appName = "";
    private String appCode = "";

    private VideoEnabledWebView mWebView;
    private ProgressBar mProgressBar;
    private String appAuthType = "";
    private TextView mCloseTV;
    /**
     * Values compared against the "appAuthType" extra. "0" gets session cookies before loading.
     * "1" gets no cookies and loads only after authUser's server check succeeds.
     */
    private static final CharSequence APP_AUTH_TYPE_OLD = "0";
    private static final CharSequence APP_AUTH_TYPE_CONFIRM = "1";
    private RelativeLayout mErroPage;

    private LinearLayout parent;
    private FrameLayout videoLayout;
    private FrameLayout general_actionbar;

    private VideoEnabledWebChromeClient mVideoEnabledWebChromeClient;

    private AppAccessAuthPresenter appAccessAuthPresenter;
    AppStatusPresenterImpl appStatusPresenter = new AppStatusPresenterImpl(this);
    private static final String TAG = HtmlActivity.class.getSimpleName();
    /**
     * True only after the error page is tapped to reload, and set back to false whenever a
     * main-frame error shows that page. As a result, onPageFinished hides the error page only
     * after a user-started reload.
     */
    private Boolean isShow;
    /**
     * Replaced in onCreate by the "Orientation" extra. "1" locks landscape and follows device
     * tilt, while "0" and "2" lock portrait. onConfigurationChanged and the video chrome client
     * also read it.
     */
    private String screenOrientation = "0";
    private OrientationEventListener mOrientationListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Intent must carry the "Orientation" extra, because equals is called on the value
        // with no null check.
        screenOrientation = getIntent().getStringExtra("Orientation");
        if(screenOrientation.equals("1"))
        {
            //默认横屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // Only landscape mode installs the sensor listener, which switches between landscape
            // and reverse landscape as the device turns.
            startListener();

        }else if(screenOrientation.equals("2")||screenOrientation.equals("0"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.webapp);
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        mCloseTV = (TextView) findViewById(R.id.tv_close);
        mCloseTV.setOnClickListener(this);

        appAccessAuthPresenter = new AppAccessAuthPresenterImpl(this);

        mWebView = (VideoEnabledWebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mErroPage = (RelativeLayout) findViewById(R.id.mErroPage);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mWebView.requestFocus();
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Appends a fixed token to the default user agent, which is then sent with every request
        // this WebView makes.
        String userAgentString = settings.getUserAgentString() + " mobilebaosteel";
        settings.setUserAgentString(userAgentString);
        // Remote debugging of web contents is enabled only for debuggable builds on API 19 and
        // above, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        url = getIntent().getStringExtra("WebAppUrl");
        appName = getIntent().getStringExtra("WebAppName");
        appCode = getIntent().getStringExtra("WebAppCode");
        appAuthType = getIntent().getStringExtra("appAuthType");
        titleTV.setText(appName);
        mWebView.setWebViewClient(new MyWebViewClient());
        // The close label is shown only while there is web history to go back through, and it is
        // refreshed on every touch. Returning false lets the WebView still handle the event for
        // scrolling and clicks.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mWebView.canGoBack()) {
                    mCloseTV.setVisibility(View.VISIBLE);
                } else {
                    mCloseTV.setVisibility(View.GONE);
                }
                return false;
            }
        });

        Log.v(TAG, "WebAppUrl: " + url);

        /**
         * 4mnavbar=hidden 时隐藏标题栏，其他值均显示标题栏
         */

        String top_4mnavbar = (String) UrlParseUtil.URLRequest(url).get("4mnavbar");
        // equalsIgnoreCase means "HIDDEN" or "Hidden" also hide the bar. Only the launch URL is
        // checked, so later navigation inside the page never changes the bar.
        if (!TextUtils.isEmpty(top_4mnavbar) && top_4mnavbar.equalsIgnoreCase("hidden")) {
            findViewById(R.id.general_actionbar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.general_actionbar).setVisibility(View.VISIBLE);
        }

        // Cookies are pushed when the auth type is null, empty or blank, or equals "0". For "1" or
        // any other value, none are set; for example, "1" skips both branches here and takes the
        // authUser path below.
        if (Utils.isNullEmptyBlank(appAuthType)) {
            synCookies(url, this);
        } else {
            if (!TextUtils.isEmpty(appAuthType) && TextUtils.equals(appAuthType, APP_AUTH_TYPE_OLD)) {
                synCookies(url, this);
            }
        }
        // With type "1" the URL is not loaded here; authUserCallBack loads it once the server
        // confirms the user.
        if (TextUtils.equals(appAuthType, APP_AUTH_TYPE_CONFIRM)) {
            authUser();
        } else {
            mWebView.loadUrl(url);
        }
        // Page script reaches the JavascriptInterface methods through the global name "bwm".
        mWebView.addJavascriptInterface(new JavascriptInterface(), "bwm");


        // Get our views from the layout resource
        parent = (LinearLayout) findViewById(R.id.parent);
        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        isShow = false;
        //错误页面点击重新加载
        mErroPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新加载
                mWebView.loadUrl(url);
                // The progress bar was hidden after the first load, so it is shown again here.
                // Setting isShow lets onPageFinished remove the error page once this reload
                // completes.
                mProgressBar.setVisibility(View.VISIBLE);
                isShow = true;
            }
        });

        // The video chrome client receives the normal content container, the full-screen video
        // container and the orientation code. The only addition here is progress reporting, which
        // fills the bar from 0 to 100.
        mVideoEnabledWebChromeClient = new VideoEnabledWebChromeClient(this,parent,videoLayout,screenOrientation)  {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            };
        };

        mWebView.setWebChromeClient(mVideoEnabledWebChromeClient);
        // This field is assigned last in onCreate, so hideHead and displayHead, thanks to their
        // null checks, do nothing if called before this point.
        general_actionbar = (FrameLayout) findViewById(R.id.general_actionbar);
    }
    /**
     * Maps sensor angles onto the two landscape modes. 81–99 degrees requests reverse landscape,
     * 261–279 requests normal landscape, and near 0 or 180 only records a value, so the screen
     * never returns to portrait. Angles in the gaps between bands return early, so small wobbles
     * near a band edge cause no change.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                int r;
                if ((orientation > 350) || (orientation < 10)) { //屏幕顶部朝上
                    r = 0;
                } else if ((orientation > 80) && (orientation < 100)) {
                    // Requesting only when the mode differs avoids repeating the same request on
                    // every sensor event inside the band.
                    if (getRequestedOrientation() !=
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    r = 90;
                } else if ((orientation > 170) && (orientation < 190)) { //屏幕底部朝上
                    r = 180;
                } else if ((orientation > 260) && (orientation < 280)) {
                    if (getRequestedOrientation() !=
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    r = 270;
                } else {
                    return;
                }

                // r is only logged; the 0 and 180 bands reach this point without changing the
                // requested orientation.
                Log.i("MyOrientationDetector ", "onOrientationChanged:" + r);

            }
        };
        mOrientationListener.enable();
    }

    /**
     * Hides the title bar; it does nothing until onCreate has stored the bar view.
     */
    public void hideHead() {
        if (general_actionbar != null) {
            general_actionbar.setVisibility(View.GONE);
        }
    }

    public void displayHead() {
        if (general_actionbar != null) {
            general_actionbar.setVisibility(View.VISIBLE);
        }
    }

    class JavascriptInterface {
        /**
         * Expects JSON like {"Android":{"appCode":"X","mainExtra":{"k":"v"}}}; if there is no
         * "Android" object, nothing happens. The mainExtra pairs are copied into a map that is
         * only logged, and only appCode is passed on. A missing appCode becomes an empty string
         * through optString, and malformed JSON is caught and printed.
         */
        @android.webkit.JavascriptInterface
        public void startTargetNativeApp(String json) {
            Log.i(TAG, "startTargetNativeApp json = " + json);
            try {
                JSONObject androidObj = new JSONObject(json).optJSONObject("Android");
                if (androidObj != null) {
                    String appCode = androidObj.optString("appCode");
                    JSONObject mainExtraArr = androidObj.optJSONObject("mainExtra");
                    if (mainExtraArr != null) {
                        Iterator<String> ir = mainExtraArr.keys();
                        Map<String, String> parMaps = new HashMap<String, String>();
                        while (ir.hasNext()) {
                            String key = ir.next();
                            String value = mainExtraArr.getString(key);
                            parMaps.put(key, value);
                        }
                        Log.i(TAG, "parameter = " + parMaps.toString());
                    }
                    appAccessAuthPresenter.getAppAccessAuthInfo(appCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same flow as startTargetNativeApp, except appCode and mainExtra sit at the top level,
         * e.g. {"appCode":"X","mainExtra":{...}}.
         */
        @android.webkit.JavascriptInterface
        public void startTargetH5App(String json) {
            Log.i(TAG, "startTargetNativeApp json = " + json);
            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj != null) {
                    String appCode = jsonObj.optString("appCode");
                    JSONObject mainExtraArr = jsonObj.optJSONObject("mainExtra");
                    if (mainExtraArr != null) {
                        Iterator<String> ir = mainExtraArr.keys();
                        Map<String, String> parMaps = new HashMap<String, String>();
                        while (ir.hasNext()) {
                            String key = ir.next();
                            String value = mainExtraArr.getString(key);
                            parMaps.put(key, value);
                        }
                        Log.i(TAG, "parameter = " + parMaps.toString());
                    }
                    appAccessAuthPresenter.getAppAccessAuthInfo(appCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Lets page script finish the activity; navigating to a URL ending in "4mfunc:closeApp"
         * does the same.
         */
        @android.webkit.JavascriptInterface
        public void closeSelf() {
            finish();
        }
    }

    /**
     * Callback from the access-auth presenter. A null AppInfo means access was not granted, so
     * only a toast is shown; otherwise the status presenter is queried and answers through
     * openOrDownloadAPP.
     */
    @Override
    public void openApp(AppInfo appInfo) {
        if (appInfo == null) {
            Toast.makeText(getApplicationContext(), "您尚未授权访问！", Toast.LENGTH_LONG).show();
        } else {
            appStatusPresenter.getAppStatus(appInfo);
        }
    }

    /**
     * callMethod 0 hands the app to AppUtl to open or download, along with an Intent already
     * targeting HtmlActivity. 1 shows an under-maintenance toast, and any other value does
     * nothing. For 0, a status with no AppInfo is ignored.
     */
    @Override
    public void openOrDownloadAPP(int callMethod, AppStatus appStatus) {
        switch (callMethod) {
            case 0:
                AppInfo appInfo = appStatus.getAppInfo();
                if (appInfo != null) {
                    Intent comeOutIntent = new Intent();
                    comeOutIntent.setClass(this, HtmlActivity.class);
                    AppUtl appUtl = new AppUtl();
                    appUtl.openOrDownloadAPP(appStatusPresenter, appInfo, this, comeOutIntent);
                }
                break;
            case 1:
                Toast.makeText(getApplicationContext(), "应用检修中，当前无法使用！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(TAG, "WebViewClient.shouldOverrideUrlLoading");
            Log.v(TAG, "URL: " + url);
            // Any URL ending in "4mfunc:closeApp" finishes the activity. The return value still
            // comes from the superclass either way.
            if (!TextUtils.isEmpty(url) && url.endsWith("4mfunc:closeApp")) {
                finish();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After this the bar stays hidden for later navigations; only a tap on the error page
            // makes it visible again.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
            if (isShow) {
                mErroPage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.v(TAG, "WebViewClient.onLoadResource");
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The old callback is also reached on M and later through the superclass of the newer
            // overload. Acting only below M keeps the same error from being handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mErroPage.setVisibility(View.VISIBLE);
                isShow = false;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures show the error page; a failed image or script inside an
            // otherwise loaded page is ignored.
            if (request.isForMainFrame()) {
                mErroPage.setVisibility(View.VISIBLE);
                isShow = false;
            }
        }
    }

    /**
     * webviewChromeclient 用于渲染
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Replaces the JavaScript alert with a native dialog that cannot be cancelled.
         * result.confirm() on OK releases the script paused in alert(), and returning true tells
         * the WebView the alert was handled here.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HtmlActivity.this)
                    .setMessage(message)
                    .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.create();
            alertDialog.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Asks the server, through the bound service helper, whether the current session user may use
     * this app code, sending the session user id and token. The helper is given this activity and
     * the name "authUserCallBack", which receives the reply.
     */
    public void authUser() {
        EiInfo userInfo = new EiInfo();
        userInfo.set("projectName", "platmbs");
        userInfo.set("serviceName", "MAAM48");
        userInfo.set("methodName", "getBcaApprove");
        userInfo.set("parameter_compressdata", "true");
        userInfo.set("parameter_encryptdata", "false");
        userInfo.set("appcode", Constants.IPLAT4M);
        userInfo.set("parameter_appcode", appCode);
        userInfo.set("parameter_userid", UserSession.getUserSession().getUserId());
        userInfo.set("parameter_usertokenid", UserSession.getUserSession().getUserTokenId());
        Iplat4mBoundHelper.getInstance().callService(userInfo, this, "authUserCallBack");
    }

    /**
     * Loads the URL only when the status is SUCCESS and the reply attribute "isUserExists" is
     * exactly the string "true". Any other status, or a missing or different flag, shows the
     * server message in a dialog and leaves the page unloaded.
     */
    @ErrorHandling
    public void authUserCallBack(EiInfo replay) {
        Log.i(TAG, "authUserCallBack = " + replay.toString());
        int status = replay.getStatus();
        String errorMsg = replay.getMsg();
        AlertDialog.Builder EFAlert = new AlertDialog.Builder(this);
        if (status == IPlat4MServiceStatus.SUCCESS) {
            String isUserExists = (String) replay.getAttr().get("isUserExists");
            if (!TextUtils.equals(isUserExists, "true")) {
                EFAlert.setMessage(errorMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                mWebView.loadUrl(url);
            }
        } else {
            EFAlert.setMessage(errorMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 同步cookie
     *
     * @param mContext
     */
    public static void synCookies(String url, Context mContext) {
        // createInstance must run before CookieSyncManager.getInstance() is used at the end of
        // this method.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each session field becomes its own cookie for the page URL. A null field is written as
        // the text "null" by string concatenation.
        cookieManager.setCookie(url, "IPLAT4M_USERID=" + UserSession.getUserSession().getUserId());
        cookieManager.setCookie(url, "IPLAT4M_USERNAME=" + UserSession.getUserSession().getUserName());
        cookieManager.setCookie(url, "IPLAT4M_USERTOKENID=" + UserSession.getUserSession().getUserTokenId());
        cookieManager.setCookie(url, "IPLAT4M_ENCRYPTVECTOR=" + UserSession.getUserSession().getEncryptVector());
        cookieManager.setCookie(url, "IPLAT4M_ENCRYPTKEY=" + UserSession.getUserSession().getEncryptKey());
        // Flushes the cookies to storage before the page is requested.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * The back arrow steps back through web history and closes the activity only when there is no
     * history left. The close label always finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mCloseTV.setVisibility(View.GONE);
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The video chrome client gets the first chance at the key. If it reports that it handled the
     * press, nothing else happens; otherwise back navigates web history, or closes the activity
     * when there is none.
     */
    @Override
    public void onBackPressed() {
        if (!mVideoEnabledWebChromeClient.onBackPressed()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A new orientation opposite to the locked code returns before super. For example, with code
     * "1" a portrait change is logged and returned from, while a landscape change, or any change
     * with another orientation value, reaches super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 固定方向时忽略与之相反的横竖屏变化

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Log.i(TAG,"竖屏");
                if (screenOrientation.equals("1")) { //横屏
                    return;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                Log.i(TAG,"横屏");
                if (screenOrientation.equals("2")||screenOrientation.equals("0")) { //竖屏
                    return;
                }
                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only in landscape mode, hence the null check. Disabling it stops
        // sensor callbacks once the activity is gone.
        if (mOrientationListener != null)  {
            mOrientationListener.disable();
        }
    }
}
