/*
 * Holds the app's screen-orientation and authorization type codes and two helpers used when
 * opening an app. getNewWebUrl replaces a stale usertokenid in a web URL with the token from the
 * current UserSession. openOrDownloadAPP passes an AppInfo to AccessAppHelper as either an H5 app
 * or a native app. Both helpers depend on state held elsewhere: the token comes from the session
 * singleton and the app kind from AppInfo's device type.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.content.Intent;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;

public class AppUtl {

    private static final String TAG = AppUtl.class.getSimpleName();

    /**
     * 不支持任何屏幕方向
     */
    public static final String SCREEN_ORIENTATION_SUPPORT_NO = "0";

    /**
     * 支持横屏
     */
    public static final String SCREEN_ORIENTATION_ONLY_SUPPORT_LANDSCAPE = "1";

    /**
     * 支持竖屏
     */
    public static final String SCREEN_ORIENTATION_ONLY_SUPPORT_PORTRAIT = "2";

    /**
     * 横竖屏都支持
     */
    public static final String SCREEN_ORIENTATION_SUPPORT_ALL = "3";

    /**
     * 旧的app授权接口，兼容之前的app，
     */
    public static final String APP_AUTH_TYPE_OLD = "0";

    /**
     * 新的app授权接口，以后的app都用新的接口，app应用中添加了是否授权校验。
     */
    public static final String APP_AUTH_TYPE_CONFIRM = "1";

    /**
     *  WEB 传参中替换为最新的usertokenid，并保留appAuthType
     */
    public static String getNewWebUrl(String appUrl) {
        StringBuilder newParams=new StringBuilder();
        String params=appUrl;
        // The URL is rewritten only when it mentions usertokenid but does not already contain this
        // exact token anywhere; otherwise it is returned unchanged.
        String userTokenId = UserSession.getUserSession().getUserTokenId();
        //需要先判断userTokenId是否为最新的
        if (params.contains("usertokenid") && !params.contains(userTokenId)) {
            // Splits on every "&". For "x?usertokenid=OLD&appAuthType=1" the pieces are
            // "x?usertokenid=OLD" and "appAuthType=1"; only the usertokenid value is replaced,
            // giving "x?usertokenid=NEW&appAuthType=1".
            String[] params2 = params.split("&", -1);
            // Pieces are rejoined with "&" in their original order, and the split keeps trailing
            // empty strings (limit -1), so a URL ending in "&" keeps that ending.
            for (int n = 0; n < params2.length; n++) {
                String i = params2[n];
                if (n > 0) {
                    newParams.append("&");
                }
                int k = i.indexOf("usertokenid=");
                if (k >= 0) {
                    // Everything after "usertokenid=" in this piece is dropped and replaced by the
                    // current token, so "usertokenid=OLD#x" becomes "usertokenid=NEW". A piece
                    // containing "usertokenid" with no "=" after it is copied as is.
                    newParams.append(i, 0, k + "usertokenid=".length()).append(userTokenId);
                } else {
                    newParams.append(i);
                }
            }
        }else{
            newParams=new StringBuilder(params);
        }
        return newParams.toString();
    }

    /**
     * 状态检查通过后打开应用：H5应用在HtmlActivity中打开，原生应用已安装则启动，否则提示下载
     * （访问已由状态检查记录，此处不再记录）
     */
    public void openOrDownloadAPP(AppStatusPresenterImpl appStatusPresenter, AppInfo appInfo, Context context, Intent intent) {
        AccessAppHelper accessAppHelper = new AccessAppHelper(context);
        // Any device type starting with "H" is opened as an H5 app by openHtmlApp; every other
        // type goes to openNativeApp with false as its second argument.
        if (appInfo.getAppDeviceType().startsWith("H")) {
            accessAppHelper.openHtmlApp(appInfo);
        } else {
            accessAppHelper.openNativeApp(appInfo, false);
        }
    }
}
