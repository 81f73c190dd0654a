/*
 * Handles JavaScript bridge calls from a web page. execute switches on the API name, parses the
 * JSON parameter string and acts through the HtmlInterface bridge, the app cache, the user
 * session, push data or helper classes, answering through loadSuccess or loadError with a JSON
 * string. Most replies carry a message field. getEPlatToken answers later: it checks the target
 * URL and client parameters, posts the session credentials from an RxJava pipeline on an IO
 * thread, and returns the raw response body on the main thread. The zoom flag is the one piece of
 * state kept between calls.
 */
package com.renrirex.iplat4mandroid.util.html;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.WebActivity;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.helper.FileServiceHelper;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.view.AConstants;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.velnevik.icolleague.utils.CacheUtil;
import com.velnevik.icolleague.utils.entity.EMMJSMethod;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;
import com.velnevik.icolleague.utils.widget.webview.plugin.PluginList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlPlugin extends EMMJSPlugin<HtmlInterface> implements PluginList {
    private final String TAG = "EMMCallbackPlugin";
    /**
     * 获取EPLAT Token
     */
    static final String GET_EPLAT_TOKEN = "getEPlatToken";
    /**
     * 设置标题
     */
    static final String SET_TITLE = "setTitle";
    /**
     * 设置右上角文字按钮
     */
    static final String SET_HEADER = "setHeader";
    /**
     * 设置禁止返回键
     */
    static final String SET_FORBID_BACK = "setForbidBack";
    /**
     * 设置缩放
     */
    static final String SET_BUILT_IN_ZOOM_CONTROLS = "setBuiltInZoomControls";
    /**
     * 设置状态栏颜色
     */
    static final String SET_STATUS_BAR_COLOR = "setStatusBarColor";
    /**
     * 保存App数据
     */
    static final String SAVE_DATA_VALUE = "saveDataValue";

    /**
     * 获取App数据
     */
    static final String GET_DATA_VALUE = "getDataValue";
    /**
     * 获取用户信息
     */
    static final String GET_USER_INFO = "getUserInfo";
    /**
     * 获取图片
     */
    static final String GET_PICTURE = "getPicture";

    /**
     * 业务系统门户互跳
     */
    static final String PORTAL_SKIP_APPS = "portalSkipApps";

    /**
     * 获取推送额外携带的内容
     */
    static final String GET_PUSH_EXTRA_INFO = "getPushExtraInfo";

    /**
     * 在新界面中打开链接
     */
    static final String OPEN_NEW_PAGE = "openNewPage";

    /**
     * 预览文件功能
     */
    static final String OPEN_FILE = "openFile";

    /**
     * 是否可以缩放
     */
    private boolean buildInZoomControls = true;

    /**
     * Returns true once the switch finishes, even after an unknown name or a handled error. Only
     * an exception escaping a case, such as a JSONException from a required key read with
     * getString, leads to the generic internal-error reply and a false result.
     */
    @Override
    public boolean execute(EMMJSMethod emmjsMethod) {
        boolean result = false;
        try {
            String apiName = emmjsMethod.getApiName();
            switch (apiName) {
                case SET_BUILT_IN_ZOOM_CONTROLS:
                    // Toggles instead of reading a parameter: the flag starts true, so the first
                    // call turns zooming off, the second turns it back on, and so on.
                    buildInZoomControls = !buildInZoomControls;
                    bridge.setBuiltInZoomControls(buildInZoomControls);
                    JSONObject object = new JSONObject();
                    object.put("message", "success");
                    loadSuccess(emmjsMethod, object.toString());
                    break;
                case GET_EPLAT_TOKEN:
                    getEPLATToken(emmjsMethod);
                    break;
                case SET_TITLE:
                    String titleParam = emmjsMethod.getParam();
                    // Title is required; if it is absent, getString throws and the catch below
                    // sends the internal-error message.
                    String titleName = new JSONObject(titleParam).getString("Title");
                    bridge.setTitle(titleName);
                    JSONObject object1 = new JSONObject();
                    object1.put("message", "success");
                    loadSuccess(emmjsMethod, object1.toString());
                    break;
                case SET_HEADER:
                    String headerParam = emmjsMethod.getParam();
                    JSONObject headerObj = new JSONObject(headerParam);
//                    布局由native组件完成
                    bridge.setHeader(headerObj);
                    JSONObject object3 = new JSONObject();
                    object3.put("message", "success");
                    loadSuccess(emmjsMethod, object3.toString());
                    break;
                case SET_FORBID_BACK:
                    String forbidParam = emmjsMethod.getParam();
                    boolean forbidBack = new JSONObject(forbidParam).getBoolean("ForbidBack");
                    bridge.setForbidBack(forbidBack);
                    JSONObject object2 = new JSONObject();
                    object2.put("message", "success");
                    loadSuccess(emmjsMethod, object2.toString());
                    break;
                case SET_STATUS_BAR_COLOR:
                    String colorParam = emmjsMethod.getParam();
                    String statusBarColor = new JSONObject(colorParam).getString("StatusBarColor");
                    bridge.setStatusBarColor(statusBarColor);
                    JSONObject object4 = new JSONObject();
                    object4.put("message", "success");
                    loadSuccess(emmjsMethod, object4.toString());
                    break;
                case SAVE_DATA_VALUE:
                    String saveParam = emmjsMethod.getParam();
                    JSONObject saveObj = new JSONObject(saveParam);
                    // Both key and value are read with getString, so a missing field throws into
                    // the generic catch; the isEmpty checks below only catch fields that are
                    // present but empty.
                    String key = saveObj.getString("key");
                    String value = saveObj.getString("value");
                    if (TextUtils.isEmpty(key)) {
                        JSONObject error = new JSONObject();
                        error.put("message", "缺少key参数");
                        loadError(emmjsMethod, error.toString());
                    } else if (TextUtils.isEmpty(value)) {
                        JSONObject error = new JSONObject();
                        error.put("message", "缺少value参数");
                        loadError(emmjsMethod, error.toString());
                    } else {
                        String packageName = bridge.getAppCode();
                        // Entries are namespaced by the bridge's app code, e.g. app code demo and
                        // key token give the cache key demo_token; getDataValue builds the same
                        // key to read the value back.
                        String cacheKey = packageName + "_" + key;
                        CacheUtil.getInstance().saveAppData(cacheKey, value);
                        JSONObject success = new JSONObject();
                        success.put("message", "success");
                        success.put(key, value);
                        loadSuccess(emmjsMethod, success.toString());
                    }
                    break;
                case GET_DATA_VALUE:
                    String getParam = emmjsMethod.getParam();
                    JSONObject getObj = new JSONObject(getParam);
                    String keyGet = getObj.getString("key");
                    // type is required too. json and array, in any letter case, parse the stored
                    // text into a JSONObject or JSONArray, and stored text that does not parse as
                    // the requested type throws into the generic catch; any other type returns the
                    // raw string.
                    String typeGet = getObj.getString("type");
                    if (TextUtils.isEmpty(keyGet)) {
                        JSONObject error = new JSONObject();
                        error.put("message", "缺少key参数");
                        loadError(emmjsMethod, error.toString());
                    } else {
                        String packageName = bridge.getAppCode();
                        String cacheKey = packageName + "_" + keyGet;
                        String appData = CacheUtil.getInstance().getAppData(cacheKey);
                        JSONObject success = new JSONObject();
                        success.put("message", "success");
                        if ("json".equalsIgnoreCase(typeGet)) {
                            JSONObject jsonObject = new JSONObject(appData);
                            success.put(keyGet, jsonObject);
                        } else if ("array".equalsIgnoreCase(typeGet)) {
                            JSONArray jsonArray = new JSONArray(appData);
                            success.put(keyGet, jsonArray);
                        } else {
                            // If getAppData yields null, JSONObject.put removes the key, so the
                            // reply then carries only the message.
                            success.put(keyGet, appData);
                        }
                        loadSuccess(emmjsMethod, success.toString());
                    }
                    break;
                case GET_USER_INFO:
                    // getUserInfo's serialized session fields, including the encryption key and
                    // vector, form the whole reply, with no message field.
                    String response = getUserInfo();
                    if (!TextUtils.isEmpty(response)) {
                        loadSuccess(emmjsMethod, response);
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("message", "获取用户信息失败");
                        loadError(emmjsMethod, error.toString());
                    }
                    break;
                case GET_PICTURE:
                    // Still listed in getMethodList, but it always answers with an error.
                    loadError(emmjsMethod, "{\"message\":\"该方法已废弃\"}");
                    break;
                case PORTAL_SKIP_APPS:
                    String strApp = emmjsMethod.getParam();
                    JSONObject json = new JSONObject(strApp);
                    // app is required; the success reply that follows is fixed and does not depend
                    // on anything requestAccessApp produces.
                    String appCode = json.getString("app");
                    FragmentActivity activity = getActivity();
                    AccessAppHelper accessAppHelper = new AccessAppHelper(
                            activity);
                    accessAppHelper.requestAccessApp(appCode);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", "success");
                    loadSuccess(emmjsMethod, jsonObject.toString());
                    break;
                case GET_PUSH_EXTRA_INFO:
                    JSONObject response1 = new JSONObject();
                    // A non-empty app code in PushSingleton is taken as the sign that push extra
                    // data is waiting.
                    if (!TextUtils.isEmpty(PushSingleton.getInstance().getAppCode())) {
                        response1.put("message", "success");
                        // Whether the extra parses or not, the push info is cleared afterwards, so
                        // it reaches the page at most once and a later call gets the no-content
                        // error.
                        try {
                            String pushExtra = PushSingleton.getInstance().getPushExtra();
                            JSONObject object5 = new JSONObject(pushExtra);
                            response1.put("extra", object5);
                            loadSuccess(emmjsMethod, response1.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The same response object is reused, so its earlier success message
                            // is overwritten before the error is sent.
                            response1.put("message", "数据格式错误");
                            loadError(emmjsMethod, response1.toString());
                        }
                        //清除推送信息
                        PushSingleton.getInstance().clearPushInfo();
                    } else {
                        response1.put("message", "当前无推送额外内容");
                        loadError(emmjsMethod, response1.toString());
                    }
                    break;
                case OPEN_NEW_PAGE:
                    openNewPage(emmjsMethod);
                    break;
                case OPEN_FILE:
                    openFile(emmjsMethod);
                    break;
                default:
                    JSONObject object6 = new JSONObject();
                    object6.put("message", "无此方法");
                    loadError(emmjsMethod, object6.toString());
                    break;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            loadError(emmjsMethod, "{\"message\":\"内部错误\"}");
        }
        return result;
    }

    /**
     * 文件预览功能
     */
    private void openFile(EMMJSMethod emmjsMethod) {
        // fileURL is required and must contain the text name anywhere, e.g. a query such as
        // ?name=a.pdf passes, before it is handed to FileServiceHelper.
        try {
            String param = emmjsMethod.getParam();
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.has("fileURL")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数fileURL");
                loadError(emmjsMethod, error.toString());
                return;
            }
            String fileURL = jsonObject.getString("fileURL");
            if (!fileURL.contains("name")) {
                JSONObject error = new JSONObject();
                error.put("message", "fileURL需要拼接name");
                loadError(emmjsMethod, error.toString());
                return;
            }
            FileServiceHelper fileHelper = new FileServiceHelper(getActivity());
            fileHelper.callFileService(fileURL);
        } catch (JSONException e) {
            e.printStackTrace();
            loadError(emmjsMethod, "{\"message\":\"数据格式错误\"}");
        }
    }

    /**
     * 在新界面中打开链接
     */
    private void openNewPage(EMMJSMethod emmjsMethod) {
        try {
            String param = emmjsMethod.getParam();
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.has("openURL")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数openURL");
                loadError(emmjsMethod, error.toString());
                return;
            }
            // title is optional and defaults to an empty string; openURL is required.
            String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            String openURL = jsonObject.getString("openURL");
            WebActivity.startActivity(getActivity(), title, openURL);
        } catch (JSONException e) {
            e.printStackTrace();
            loadError(emmjsMethod, "{\"message\":\"数据格式错误\"}");
        }
    }

    /**
     * A JSONException from put is caught, so the fields added before it are still returned; the
     * result is at least {}.
     */
    private String getUserInfo() {
        JSONObject result = new JSONObject();
        UserSession session;
        try {
            session = UserSession.getUserSession();
            result.put("userID", session.getUserId());
            result.put("userTokenID", session.getUserTokenId());
            result.put("encryptVector", session.getEncryptVector());
            result.put("encryptKey", session.getEncryptKey());
            result.put("userName", session.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 获取EPLAT Token
     */
    private void getEPLATToken(final EMMJSMethod emmjsMethod) {
        // Parameters are checked in the order requestURL, clientId, clientSecret, grantType,
        // scope, and the error names the first one missing; all checks run before the session
        // credentials are read.
        try {
            String param = emmjsMethod.getParam();
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.has("requestURL")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数requestURL");
                loadError(emmjsMethod, error.toString());
                return;
            }
            final String requestURL = jsonObject.getString("requestURL");
            // 用户名和密码只发往应用的令牌地址或当前服务器
            HttpUrl target = HttpUrl.parse(requestURL);
            // The current agent service address, parsed the same way, is the one origin allowed
            // besides the two fixed token URLs.
            HttpUrl server = HttpUrl.parse(ConfigUtil.getCurrentAgentService(getActivity(), IPlat4MHelper.getAgentServiceDef()));
            // resolve("/") drops path and query, so a URL passes when its scheme, host and port
            // match the server's; a token path and a service path on the same host and port reduce
            // to the same root. An unparsable URL on either side gives null and is rejected,
            // unless requestURL equals one of the two constants exactly.
            if (!requestURL.equals(AConstants.EPALT_TOKEN_URL) && !requestURL.equals(AConstants.EPALT_TEST_TOKEN_URL)
                    && (target == null || server == null || !target.resolve("/").equals(server.resolve("/")))) {
                JSONObject error = new JSONObject();
                error.put("message", "requestURL不可用");
                loadError(emmjsMethod, error.toString());
                return;
            }
            if (!jsonObject.has("clientId")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数clientId");
                loadError(emmjsMethod, error.toString());
                return;
            }
            final String clientId = jsonObject.getString("clientId");
            if (!jsonObject.has("clientSecret")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数clientSecret");
                loadError(emmjsMethod, error.toString());
                return;
            }
            final String clientSecret = jsonObject.getString("clientSecret");
            if (!jsonObject.has("grantType")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数grantType");
                loadError(emmjsMethod, error.toString());
                return;
            }
            final String grantType = jsonObject.getString("grantType");
            if (!jsonObject.has("scope")) {
                JSONObject error = new JSONObject();
                error.put("message", "缺少参数scope");
                loadError(emmjsMethod, error.toString());
                return;
            }
            final String scope = jsonObject.getString("scope");
            // The session is read here on the calling thread, and its user id and password are
            // sent as the username and password form fields.
            final UserSession userSession = UserSession.getUserSession();
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws IOException {
                    //发请求
                    FormBody formBody = new FormBody.Builder()
                            .add("grant_type", grantType)
                            .add("client_id", clientId)
                            .add("client_secret", clientSecret)
                            .add("scope", scope)
                            .add("username", userSession.getUserId())
                            .add("password", userSession.getPassWord())
                            .build();
                    // A new client is built for each call, with connect and read timeouts of 1000
                    // * 60 ms, i.e. 60 seconds.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(1000 * 60L, TimeUnit.MILLISECONDS)
                            .readTimeout(1000 * 60L, TimeUnit.MILLISECONDS)
                            .build();
                    final Request request = new Request.Builder()
                            .url(requestURL)
                            .post(formBody)
                            .build();
                    // execute blocks, and subscribeOn moves this body to the IO scheduler. An
                    // IOException here becomes onError. The body text is emitted whatever the HTTP
                    // status is.
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    e.onNext(result);
                }
            });

            // Work runs on Schedulers.io and results arrive on the Android main thread, so
            // loadSuccess and loadError are called from the main thread.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            loadSuccess(emmjsMethod, s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            String message = e.getMessage();
                            // quote escapes the message, and String.valueOf turns a null message
                            // into the text null, so the error stays valid JSON, e.g.
                            // {"message":"null"}.
                            loadError(emmjsMethod, "{\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Failures before the request, such as a malformed param, land here and are reported
            // with the exception message, not the generic internal error.
            loadError(emmjsMethod, "{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }


    @Override
    public String[] getMethodList() {
        // Lists the fourteen API names, the same strings as the constants handled in execute.
        return new String[]{
                "setBuiltInZoomControls",//设置缩放
                "getEPlatToken",//获取EPLAT Token
                "setTitle",//设置标题
                "setHeader",//右上角文字按钮
                "setForbidBack",//设置禁止返回键
                "setStatusBarColor",//设置状态栏颜色
                "saveDataValue",//存储数据
                "getDataValue",//获取数据
                "getUserInfo",//获取用户信息
                "getPicture",//获取图片
                "portalSkipApps",//门户参数传递
                "getPushExtraInfo",//获取额外信息
                "openNewPage",//在新界面中打开链接
                "openFile"//预览文件
        };
    }


}
