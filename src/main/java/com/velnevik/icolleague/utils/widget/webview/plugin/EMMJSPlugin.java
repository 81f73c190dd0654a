/*
 * Base class for web view plugins. initialize binds a plugin to its host activity and web view,
 * and subclasses implement execute for page calls. loadSuccess and loadError return results by
 * running the page's named callback with the call's invoke ID and an escaped result string.
 * initialize must run first, because the reply helpers, showWarningDialog and getActivity all use
 * the fields it sets.
 */
package com.velnevik.icolleague.utils.widget.webview.plugin;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.webkit.ValueCallback;

import com.velnevik.icolleague.utils.entity.EMMJSMethod;
import com.velnevik.icolleague.utils.widget.webview.EMMWebView;

/**
 * 插件类
 */

public abstract class EMMJSPlugin<T> {
    private FragmentActivity mActivity;
    private EMMWebView mWebView;
    protected T bridge;

    public void initialize(FragmentActivity activity, EMMWebView emmWebView){
        mActivity = activity;
        try{
            // Because T is erased, this cast cannot fail here. The activity must implement T, or a
            // subclass that uses bridge as that type fails at that point instead.
            this.bridge = (T) activity;
        }catch (Exception e){
            e.printStackTrace();
        }
        mWebView = emmWebView;
    }

    public abstract boolean execute(EMMJSMethod method);

    public void onActivityResult(int requestCode, int resultCode, Intent intent){

    }

    protected void loadSuccess(EMMJSMethod method, String result) {
        result = escapeJs(result);
        // When the method or its callback name is null, no reply is sent.
        if (method != null && method.getOnCallback()!= null){
            if (Build.VERSION.SDK_INT >= 19) {
                // Builds callback('invokeID','result'), and escaping keeps the result inside its
                // quotes. evaluateJavascript needs API 19 or later; older versions use loadUrl.
                mWebView.evaluateJavascript("javascript:"+method.getOnCallback()+"('"+method.getInvokeID()+"','"+result+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                mWebView.loadUrl("javascript:"+method.getOnCallback()+"('"+method.getInvokeID()+"','"+result+"')");
            }
        }
    }

    protected void loadError(EMMJSMethod method, String result) {
        result = escapeJs(result);
        // Builds the same call as loadSuccess, so the page can tell success from error only by the
        // content of result.
        if (method != null && method.getOnCallback()!= null){
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.evaluateJavascript("javascript:"+method.getOnCallback()+"('"+method.getInvokeID()+"','"+result+"')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                mWebView.loadUrl("javascript:"+method.getOnCallback()+"('"+method.getInvokeID()+"','"+result+"')");
            }
        }
    }

    // 转义结果中的特殊字符，避免破坏单引号 JS 字符串
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, it's becomes it\'s and a newline becomes \n.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    protected void showWarningDialog(String info){
        // Shows a non-cancelable notice; both of its buttons only close it.
        new AlertDialog.Builder(getActivity())
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton("确定",
                        null)
                .setNegativeButton("取消", null).show();
    }

    protected FragmentActivity getActivity(){
        return mActivity;
    }
}
