/*
 * Answers the single bridge call getFeedbackInfo with the app code and name stored in the cache,
 * and sends an error for any other name.
 */
package com.renrirex.iplat4mandroid.util.html;

import com.velnevik.icolleague.utils.CacheUtil;
import com.velnevik.icolleague.utils.entity.EMMJSMethod;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;
import com.velnevik.icolleague.utils.widget.webview.plugin.PluginList;

import org.json.JSONObject;

public class InnerPlugin extends EMMJSPlugin<InnerInterface> implements PluginList {
    public static final String GET_FEEDBACK_INFO = "getFeedbackInfo";

    @Override
    public boolean execute(EMMJSMethod emmjsMethod) {
        boolean result = false;
        try {
            String apiName = emmjsMethod.getApiName();
            switch (apiName) {
                case GET_FEEDBACK_INFO:
                    JSONObject object = new JSONObject();
                    // These keys follow the appCode_key layout that HtmlPlugin uses for
                    // saveDataValue, so they hold values saved under APP_CODE and APP_NAME by a
                    // page running with app code com.renrirex.feedback.
                    object.put("appCode", CacheUtil.getInstance().getAppData("com.renrirex.feedback_APP_CODE"));
                    object.put("appName", CacheUtil.getInstance().getAppData("com.renrirex.feedback_APP_NAME"));
                    loadSuccess(emmjsMethod, object.toString());
                    break;
                default:
                    JSONObject result1 = new JSONObject();
                    result1.put("message", "无此方法");
                    loadError(emmjsMethod, result1.toString());
                    break;
            }
            // As in HtmlPlugin, true is returned even after the unknown-name error; only an
            // exception gives false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            loadError(emmjsMethod, "{\"message\":\"内部错误\"}");
        }
        return result;
    }

    @Override
    public String[] getMethodList() {
        return new String[]{
                "getFeedbackInfo",//反馈功能
        };
    }
}
