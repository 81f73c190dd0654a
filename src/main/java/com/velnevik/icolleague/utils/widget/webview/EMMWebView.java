/*
 * WebView subclass that applies a fixed set of settings when initialize() is called. These turn on
 * JavaScript, DOM storage, database and app cache, switch off caching, allow zoom without
 * on-screen controls, prefix the user agent, and allow file access but not cross-origin reads from
 * file URLs. mWebSettings is assigned only in initialize(), so openQuickLoad and startLoadWebImage
 * need it to have run first. setOpenQuickLoad affects initialize only if it is called before it.
 * With quick load on below API 19, images wait until startLoadWebImage is called.
 */
package com.velnevik.icolleague.utils.widget.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class EMMWebView extends WebView  {


    private WebSettings mWebSettings;
    /**
     * Read once inside initWebViewSettings and again in startLoadWebImage.
     */
    private boolean isOpenQuickLoad = false;

    private boolean addedJavascriptInterface;

    public EMMWebView(Context context) {
        super(context);
    }

    public EMMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addedJavascriptInterface=false;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * 是否打开快速加载图片功能
     *
     * @param openQuickLoad 默认是关闭，在需要加载图片的时候在打开
     */
    public void setOpenQuickLoad(boolean openQuickLoad)
    {
        isOpenQuickLoad = openQuickLoad;
    }

    public void initialize() {
        initWebViewSettings();
    }

    /**
     * 初始化webview的一些设置
     */
    private void initWebViewSettings() {
        mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        // Mixed content mode exists only from Lollipop (API 21), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // 设置可以访问文件
        mWebSettings.setAllowFileAccess(true);

        // 设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);

        // The token goes in front of the system user agent, separated by one space, so every
        // request from this view carries it first.
        String jqSafeBrowser = "JQEMMSafeBrowser";
        String ua = mWebSettings.getUserAgentString();

        String newUA = jqSafeBrowser + " " + ua;
        mWebSettings.setUserAgentString(newUA);
        // 设置出现缩放工具
        mWebSettings.setBuiltInZoomControls(true);
        // 隐藏webview缩放宫格
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setSupportZoom(true);

        //打开快速加载图片功能
        if (isOpenQuickLoad) openQuickLoad();

        // setMediaPlaybackRequiresUserGesture exists from API 17, which this check admits.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 设置在无需用户手势即可播放媒体。默认值为true 。
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // 解决安全漏洞，需要检测并移除具有的addJavascriptInterface
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // 允许从网络上加载图片
        mWebSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 禁用跨域读取文件
        try {
            // If these calls throw, the exception is only logged and the remaining lines still
            // run.
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ua = mWebSettings.getUserAgentString();
        mWebSettings.setUserAgentString(ua);
    }

    /**
     * 打开图片加载，若在启动界面加载，可在加载结束后,调用 startLoadWebImage()加载webview中的图片
     */
    public void openQuickLoad()
    {
        // On API 19 and later, images load immediately. On older versions, image loading is
        // switched off so that startLoadWebImage can turn it on once the page is ready.
        if (Build.VERSION.SDK_INT >= 19)
            mWebSettings.setLoadsImagesAutomatically(true);
        else
            mWebSettings.setLoadsImagesAutomatically(false);
    }

    public void startLoadWebImage()
    {
        // Acts only when quick load was requested and images are still off; after openQuickLoad
        // that happens only below API 19.
        if (isOpenQuickLoad && !mWebSettings.getLoadsImagesAutomatically())
        {
            mWebSettings.setLoadsImagesAutomatically(true);
        }
    }

}
