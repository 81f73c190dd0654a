/*
 * Static entry points for a few fixed in-app web pages and the phone dialer. Each page is
 * described by an HtmlBean with auth type "0" and hideLoadFeedback set. The bean is then handed to
 * a new AccessAppHelper, whose openHtmlActivity starts it directly, so opening these pages sends
 * no visit record.
 */
package com.renrirex.iplat4mandroid.util.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
import com.velnevik.icolleague.utils.CacheUtil;

/**
 * Android原生组件工具类
 *
 */
public class ComponentHelper {

    /**
     * 分享应用
     */
    public static void openShareApp(Context context) {
        HtmlBean bean = new HtmlBean();
        bean.setAppCode("com.renrirex.share");
        bean.setAppName("分享应用");
        bean.setAppAddress("https://mobile.example/appstore/html5/share/share.html");
        bean.setAuthType("0");
        bean.setIconDrawable(R.drawable.ic_share_baowu);
        bean.setHideLoadFeedback(true);
        new AccessAppHelper(context).openHtmlActivity(bean);
    }

    /**
     * 意见反馈
     */
    public static void openFeedback(Context context,String appCode,String appName) {
        // The calling app's code and name are stored in the app cache under fixed keys before the
        // page opens, replacing the previous caller's values.
        CacheUtil.getInstance().saveAppData("com.renrirex.feedback_APP_CODE",appCode);
        CacheUtil.getInstance().saveAppData("com.renrirex.feedback_APP_NAME",appName);
        HtmlBean bean = new HtmlBean();
        bean.setAppCode("com.renrirex.feedback");
        bean.setAppName("意见反馈");
        bean.setAppAddress(getFeedbackAppAddress());
        bean.setAuthType("0");
        bean.setIconDrawable(R.drawable.ic_feedback);
        bean.setHideLoadFeedback(true);
        new AccessAppHelper(context).openHtmlActivity(bean);
    }

    /**
     * Release builds get the production host and all other builds the development host; both URLs
     * end in the same query parameter.
     */
    private static String getFeedbackAppAddress(){
        return AppContext.isRelease()
                ? "https://portal.example/mobile-appstore/feedback/index.html?4mnavbar=hidden"
                : "https://portal-dev.example/mobile-appstore/feedback/index.html?4mnavbar=hidden";
    }


    /**
     * 常见问题
     * @param context
     */
    public static void openHelpCenter(Context context) {
        HtmlBean bean = new HtmlBean();
        bean.setAppCode("com.renrirex.help.center");
        bean.setAppName("常见问题");
        bean.setAppAddress("https://docs.example/mobileapp/release/faq/faq.html?4mnavbar=hidden");
        bean.setAuthType("0");
        bean.setIconDrawable(R.drawable.ic_help_center);
        bean.setHideLoadFeedback(true);
        new AccessAppHelper(context).openHtmlActivity(bean);
    }

    /**
     * 拨打电话
     * @param context 上下文
     * @param dialNum 电话号码
     */
    public static void openDial(Context context,String dialNum){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + dialNum);
        intent.setData(data);
        context.startActivity(intent);
    }


}
