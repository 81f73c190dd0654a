package com.renrirex.iplat4mandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.FileServiceHelper;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The H5 container, app plugins, EMM plugins and URL guards, and openFile: an H5 app is opened as the work tab does (AccessAppHelper.requestAccessApp against the
 * server replacement), then the page's calls are the navigations the page makes.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    /**
     * Set by open or by a test directly; stopServer dereferences it, so every test must start a
     * server before it ends.
     */
    private MbsServer server;
    /**
     * The plain activity that runs the access helper; its shadow records the container start.
     */
    private Activity host;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the user in, opens the app through the helper, and builds the container it starts. */
    private HtmlActivity open(String userId, String appCode) throws Exception {
        // A new server on each call; the test that calls open twice stops the first server itself
        // before the second call.
        server = HomeServer.startAs(userId, userId);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new AccessAppHelper(host).requestAccessApp(appCode);
        // requestAccessApp resolves the app code through the server before starting anything, so
        // the test polls until a start is recorded.
        HomeServer.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent carries the app data extras; without them the
        // container shows the parse error, as the bare-intent test shows.
        return Robolectric.buildActivity(HtmlActivity.class, started).setup().get();
    }

    /**
     * Looks the web view up by its id in the container layout; findWebView is used where the web
     * view is found by type instead.
     */
    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wv_html);
    }

    /**
     * Depth-first search of the view tree, returning the first WebView in child order, or null if
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays a navigation as the page would: the URL goes to the client's shouldOverrideUrlLoading,
     * and true means the container handled it instead of the web view loading it.
     */
    private static boolean navigate(Activity activity, String url) {
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Each plugin reply is one evaluated script, so only the most recent answer is visible; tests
     * compare it after each call.
     */
    private static String lastJs(Activity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    @Test
    public void h5AppShowsItsNameLoadsItsPageAndClosesOnRequest() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // The app name from the server lookup fills both the title bar and the splash text.
        assertEquals("插件演示", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("插件演示", ((TextView) html.findViewById(R.id.tv_app_name)).getText().toString());
        // The page URL is the app's path under the running server's host.
        assertEquals(server.host() + "/h5/web/index.html", shadowOf(webView(html)).getLastLoadedUrl());

        // page finished: the splash goes, the title bar comes back (the URL does not hide it)
        WebView webView = webView(html);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.host() + "/h5/web/index.html");
        // The looper is advanced one second so any delayed splash change has run before the
        // checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, html.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.VISIBLE, html.findViewById(R.id.ll_action_bar).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // "more" -> feedback: the feedback app opens, and its page learns which app it is about
        html.findViewById(R.id.iv_more).performClick();
        // tv2 in the more-menu dialog is the feedback entry; the started intent carries the
        // feedback app under app_info_key.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        HtmlBean feedback = (HtmlBean) shadowOf(html).getNextStartedActivity().getSerializableExtra("app_info_key");
        assertEquals("com.renrirex.feedback", feedback.getAppCode());
        // The call goes to the container still showing the first app, so the reply names that app
        // rather than the feedback app.
        navigate(html, "emm-services://?apiname=getFeedbackInfo&oncallback=cb&invokeID=1");
        // Reply format: callback name, the invokeID as a quoted string, then the JSON result as a
        // quoted string.
        assertEquals("javascript:cb('1','{\"appCode\":\"com.renrirex.webdemo\",\"appName\":\"插件演示\"}')", lastJs(html));

        // the session travels as cookies of the page
        assertTrue(CookieManager.getInstance().getCookie(server.host() + "/h5/web/index.html").contains("IPLAT4M_USERID=zhangsan"));

        // the bwm bridge opens another app through the same lookup, and closes the container
        HtmlActivity.JavascriptInterface bwm = (HtmlActivity.JavascriptInterface) shadowOf(webView).getJavascriptInterface("bwm");
        // Cleared so awaitRequest below can only match the lookup made for the new app code, not
        // the one open made.
        server.clearRequests();
        bwm.startTargetH5App("{\"appCode\":\"com.renrirex.mail\"}");
        // The test checks only the parameter of the lookup the bridge triggers, not the screen
        // that follows it.
        assertEquals("com.renrirex.mail", server.awaitRequest("MA0000.getAppInfoByAppcode", 5000).attr("parameter_appcode"));
        bwm.closeSelf();
        assertTrue(html.isFinishing());

        // A second container from the same intent, because the first is already finishing; a
        // navigation whose path holds 4mfunc:closeApp closes it too.
        HtmlActivity again = Robolectric.buildActivity(HtmlActivity.class, html.getIntent()).setup().get();
        navigate(again, server.host() + "/h5/web/4mfunc:closeApp");
        assertTrue(again.isFinishing());
    }

    @Test
    public void startWithoutAppDataShowsTheErrorAndCloses() {
        server = HomeServer.startAs("zhangsan", "zhangsan");
        // No app data extra at all: the container cannot parse its app and must close after the
        // toast.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class);
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, bare).setup().get();
        // Runs the main looper once so any posted toast and finish have run before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("应用数据解析错误", ShadowToast.getTextOfLatestToast());
        assertTrue(html.isFinishing());
    }

    @Test
    public void errorPageReloadsVideoGoesFullScreenAndASlowPageOffersToGoBack() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        WebView webView = webView(html);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The request names the loaded page as a main-frame GET, and the error is a connection
        // failure.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(View.VISIBLE, html.findViewById(R.id.ll_error).getVisibility());
        // Loading a blank page first makes the later check prove that tapping the error view
        // reloads the original URL.
        webView.loadUrl("about:blank");
        html.findViewById(R.id.ll_error).performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.GONE, html.findViewById(R.id.ll_error).getVisibility());

        // full-screen video: the page is hidden under the video layer until back is pressed
        View video = new View(html);
        // The custom-view callback is a no-op lambda; the container takes the video view into
        // fl_video and hides the page layout.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.INVISIBLE, html.findViewById(R.id.rl_parent).getVisibility());
        assertEquals(video, ((ViewGroup) html.findViewById(R.id.fl_video)).getChildAt(0));
        // Back while a video is full screen leaves full screen instead of closing the container.
        html.onBackPressed();
        assertEquals(View.VISIBLE, html.findViewById(R.id.rl_parent).getVisibility());
        assertEquals(View.GONE, html.findViewById(R.id.fl_video).getVisibility());
        assertFalse(html.isFinishing());

        // nothing loaded in 30 s: the container asks whether to keep waiting
        HtmlActivity slow = Robolectric.buildActivity(HtmlActivity.class, html.getIntent()).setup().get();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(slow.getString(R.string.txt_app_load_timeout_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void authorisedAppAsksTheServerFirst() throws Exception {
        // lisi has no approval for the app: the hot-line dialog, the page is not loaded
        HtmlActivity denied = open("lisi", "com.renrirex.bcademo");
        // The approval check is a server call made after the container starts, so the dialog is
        // awaited.
        HomeServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(denied.getString(R.string.txt_permission_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(webView(denied)).getLastLoadedUrl());
        // Stopped here because open starts a second server for the next user, and the @After hook
        // only stops the last one.
        server.stop();

        // zhangsan has one: the page loads, and its 4mnavbar=hidden keeps the title bar away
        HtmlActivity approved = open("zhangsan", "com.renrirex.bcademo");
        // The page loads only after the approval reply, so the test polls for a loaded URL.
        HomeServer.idleUntil(() -> shadowOf(webView(approved)).getLastLoadedUrl() != null);
        // lastRequest shows which user the approval request named.
        assertEquals("zhangsan", server.lastRequest("platmbs/MAAM48.getBcaApprove").attr("parameter_userid"));
        WebView webView = webView(approved);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, approved.findViewById(R.id.ll_action_bar).getVisibility());
    }

    @Test
    public void setTitleReachesTheTitleBarAndCallsTheCallbackBack() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // true: the call is handled by the container and never reaches the web view; the param
        // decodes to {"Title":"X"}.
        assertTrue(navigate(html, "emm-services://?apiname=setTitle&param=%7B%22Title%22%3A%22X%22%7D&oncallback=cb&invokeID=1"));
        assertEquals("X", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("javascript:cb('1','{\"message\":\"success\"}')", lastJs(html));

        // the parameter is decoded after the query is split: an encoded & and = stay in the value
        navigate(html, "emm-services://?apiname=setTitle&param=%7B%22Title%22%3A%22a%26b%3Dc%22%7D&oncallback=cb&invokeID=1");
        assertEquals("a&b=c", ((TextView) html.findViewById(R.id.tv_title)).getText().toString());

        navigate(html, "emm-services://?apiname=getUserInfo&oncallback=cb&invokeID=2");
        // Only the start of the reply is fixed; the rest of the user record is not checked.
        assertTrue(lastJs(html), lastJs(html).startsWith("javascript:cb('2','{\"userID\":\"zhangsan\""));

        // getEPlatToken: the user's own name and password go to the page's token URL on the app's server, not elsewhere
        UserSession.getUserSession().setPassWord("zs123456");
        navigate(html, "emm-services://?apiname=getEPlatToken&oncallback=cb&invokeID=9&param="
                + URLEncoder.encode("{\"requestURL\":\"http://other.example/eplat/oauth/token\",\"clientId\":\"webdemo\","
                + "\"clientSecret\":\"webdemo-secret\",\"grantType\":\"password\",\"scope\":\"all\"}", "UTF-8"));
        // A requestURL on a host other than the app's server is refused in the callback under
        // invokeID 9.
        assertEquals("javascript:cb('9','{\"message\":\"requestURL不可用\"}')", lastJs(html));
        navigate(html, "emm-services://?apiname=getEPlatToken&oncallback=cb&invokeID=3&param="
                + URLEncoder.encode("{\"requestURL\":\"" + server.host() + "/eplat/oauth/token\",\"clientId\":\"webdemo\","
                + "\"clientSecret\":\"webdemo-secret\",\"grantType\":\"password\",\"scope\":\"all\"}", "UTF-8"));
        // The token request is asynchronous; its reply is awaited by invokeID 3.
        HomeServer.idleUntil(() -> lastJs(html).startsWith("javascript:cb('3'"));
        // The token in the reply must be the first row the server stored in eplatTokens.
        assertTrue(lastJs(html), lastJs(html).contains("\"access_token\":\"" + server.store().rows("eplatTokens").get(0).get("accessToken") + "\""));
        // The form field username carries the session's user id.
        assertEquals("zhangsan", server.awaitRequest("/eplat/oauth/token", 5000).form("username"));
    }

    @Test
    public void dataValuesAreKeptPerAppAndQuotedSafelyInTheCallback() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // value "it's\nok": the JSON escapes the line break, the callback escapes the quote and backslash
        navigate(html, "emm-services://?apiname=saveDataValue&param=%7B%22key%22%3A%22draft%22%2C%22value%22%3A%22it's%5Cnok%22%7D&oncallback=cb&invokeID=3");
        // Read as JavaScript, the script holds "it\'s\\nok": the JSON \n gets its backslash
        // doubled and the quote is backslashed, so the single-quoted string stays intact.
        assertEquals("javascript:cb('3','{\"message\":\"success\",\"draft\":\"it\\'s\\\\nok\"}')", lastJs(html));
        // Reading the key back with type string gives the same escaped reply, so the value
        // survived storage unchanged.
        navigate(html, "emm-services://?apiname=getDataValue&param=%7B%22key%22%3A%22draft%22%2C%22type%22%3A%22string%22%7D&oncallback=cb&invokeID=4");
        assertEquals("javascript:cb('4','{\"message\":\"success\",\"draft\":\"it\\'s\\\\nok\"}')", lastJs(html));

        // an empty key takes the error path; a call without its parameter is an internal error
        navigate(html, "emm-services://?apiname=saveDataValue&param=%7B%22key%22%3A%22%22%2C%22value%22%3A%22v%22%7D&oncallback=cb&invokeID=5");
        assertEquals("javascript:cb('5','{\"message\":\"缺少key参数\"}')", lastJs(html));
        navigate(html, "emm-services://?apiname=setTitle&oncallback=cb&invokeID=6");
        assertEquals("javascript:cb('6','{\"message\":\"内部错误\"}')", lastJs(html));
    }

    @Test
    public void networkStatusAndUrlGuards() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // A connected WiFi network built through the shadow; mTypeName is set by reflection since
        // it is not among newInstance's arguments.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        navigate(html, "emm-services://?apiname=getNetworkStatus&oncallback=cb&invokeID=7");
        // Status 1 is the reply for this WiFi network.
        assertEquals("javascript:cb('7','{\"status\":1}')", lastJs(html));

        // Granted before the call so the device-info plugin can read phone state without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        navigate(html, "emm-services://?apiname=getDeviceInfo&oncallback=cb&invokeID=10");
        assertTrue(lastJs(html), lastJs(html).startsWith("javascript:cb('10','{") && lastJs(html).contains("\"platform\":\"Android\""));

        // an api no plugin registers is swallowed without a callback
        String before = lastJs(html);
        // Still returns true: the unknown call is consumed, not loaded.
        assertTrue(navigate(html, "emm-services://?apiname=noSuchApi&oncallback=cb&invokeID=8"));
        assertEquals(before, lastJs(html));

        // file: and intent: are blocked, tel: goes to the dialer, http is left to the web view
        assertTrue(navigate(html, "file:///x"));
        assertTrue(navigate(html, "intent://scan#Intent;end"));
        // Neither blocked URL started any activity.
        assertNull(shadowOf(html).getNextStartedActivity());
        assertTrue(navigate(html, "tel:4000000000"));
        Intent dial = shadowOf(html).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // false: an ordinary page on the app's server is left for the web view to load.
        assertFalse(navigate(html, server.host() + "/h5/web/index.html"));
    }

    @Test
    public void cancelledContactPickerAnswersThePage() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // Granted first so openPhoneBook goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        navigate(html, "emm-services://?apiname=openPhoneBook&oncallback=cb&invokeID=11");
        Intent pick = shadowOf(html).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled result with no data, delivered as if the picker returned.
        shadowOf(html).receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertEquals("javascript:cb('11','{\"message\":\"获取联系人失败\"}')", lastJs(html));
    }

    @Test
    public void openFileShowsTheConvertedDocument() throws Exception {
        HtmlActivity html = open("zhangsan", "com.renrirex.webdemo");
        // A document URL on the server whose query holds a .doc file name.
        String file = server.host() + "/files/report?name=" + "report.doc";
        // Only :, /, ? and = are percent-encoded by hand, which covers every special character
        // this URL contains.
        navigate(html, "emm-services://?apiname=openFile&param=%7B%22fileURL%22%3A%22" + file.replace(":", "%3A").replace("/", "%2F")
                .replace("?", "%3F").replace("=", "%3D") + "%22%7D&oncallback=cb&invokeID=9");
        // Conversion goes through the server, so the preview start is awaited.
        HomeServer.idleUntil(() -> shadowOf(html).peekNextStartedActivity() != null);
        Intent preview = shadowOf(html).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("文档预览", preview.getStringExtra(WebActivity.PAGE_TITLE));
        String page = preview.getStringExtra(WebActivity.FILE_VIEW_URL);
        assertTrue(page, page.startsWith(server.host() + "/fileview/"));
        // The server keeps a conversions row whose fileurl is the original document URL.
        assertEquals(file, server.store().rows("conversions").get(0).get("fileurl"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, preview).setup().get();
        assertEquals("文档预览", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // WebActivity's web view is found by type under layout_web.
        assertEquals(page, shadowOf(findWebView(web.findViewById(R.id.layout_web))).getLastLoadedUrl());

        // a type the converter does not take: only the toast
        new FileServiceHelper(html)
                .callFileService(server.host() + "/files/setup?name=setup.exe");
        // Waits for a toast beginning with the conversion-failure text, ignoring any earlier
        // toasts.
        HomeServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("当前文档转换异常"));
        assertNull(shadowOf(html).getNextStartedActivity());
    }
}
