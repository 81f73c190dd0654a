/*
 * Each public method packs its arguments into a JSON sceneInfo string and fills a LogBeans record
 * with a scene number, title and description. save then writes that record's JSON through
 * CrashHandler's writeFile, framed by line breaks.
 */
package com.renrirex.iplat4mandroid.util.log;

import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.view.beans.LogBeans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为日志：应用加载、文档查看、登录绑定对话框的选择，写成 LogBeans 行交给 LogUpload 上传
 */
public class LogHelper {

    /**
     * 应用加载
     *
     * @param loadTime 加载耗时（毫秒）
     * @param result   加载结果
     */
    public static void saveAppLoad(String appCode, String appName, long loadTime, String result) {
        save("1.2", "应用加载", appName, info("appCode", appCode, "loadTime", loadTime, "result", result));
    }

    /**
     * 文档查看
     *
     * @param timeConsumed 耗时（毫秒）
     */
    public static void saveDocLog(String fileViewUrl, long timeConsumed, String state) {
        save("3.1", "文档查看", fileViewUrl, info("url", fileViewUrl, "timeConsumed", timeConsumed, "state", state));
    }

    /**
     * 登录返回设备未绑定(-6)或绑定审核中(-8)时的对话框
     *
     * @param choice "0" 弹出，"1" 确认绑定，"2" 取消
     */
    public static void saveLoginLog(int status, String choice) {
        save("2.1", "登录设备绑定", String.valueOf(status), info("status", status, "choice", choice));
    }

    /**
     * Reads the arguments as alternating key and value; an odd trailing key is dropped. For
     * example, info("status", -6, "choice", "1") gives an object with status -6 and choice "1".
     */
    private static String info(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
        } catch (JSONException e) {
            // 键都是非空字符串，不会发生
        }
        return json.toString();
    }

    private static void save(String sceneNo, String content, String desc, String sceneInfo) {
        LogBeans logBeans = new LogBeans();
        logBeans.setSceneNo(sceneNo);
        logBeans.setLogContent(content);
        logBeans.setLogDesc(desc);
        logBeans.setSceneInfo(sceneInfo);
        // The leading CRLF and trailing newline keep each record on a line of its own in the
        // written file.
        CrashHandler.getInstance().writeFile("\r\n" + logBeans.toJson() + "\n");
    }
}
