/*
 * Serializable description of one web app to open, filled by AccessAppHelper and ComponentHelper
 * and passed whole as an intent extra to the HTML activity. Implementing Serializable is what lets
 * it travel in the intent, so any field added later must be serializable too.
 */
package com.renrirex.iplat4mandroid.util.enity;

import java.io.Serializable;

public class HtmlBean implements Serializable {

    //针对标准化应用的唯一识别代码
    private String appCode;
    private String appName;
    /**
     * Callers in this code set "0" when the server reports no auth type for the app.
     */
    private String authType;
    /**
     * Filled from the app record's screen value; the fixed pages in ComponentHelper leave it null.
     */
    private String orientation;

    /**
     * openHtmlActivity overwrites this with the URL after passing it through AppUtl.getNewWebUrl.
     */
    private String appAddress;
    private String appIcon;
    /**
     * Drawable resource ID set only by the fixed pages; it stays 0 for apps built from an AppInfo,
     * which supply appIcon instead.
     */
    private int iconDrawable;

    //隐藏操作栏
    private boolean hideActionBar;
    //添加是否启动反馈
    private boolean hideLoadFeedback;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthType() { return authType;}

    public void setAuthType(String authType){ this.authType = authType;}


    public String getOrientation() { return orientation;}

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public boolean isHideActionBar() {
        return hideActionBar;
    }

    public void setHideActionBar(boolean hideActionBar) {
        this.hideActionBar = hideActionBar;
    }

    public boolean isHideLoadFeedback() {
        return hideLoadFeedback;
    }

    public void setHideLoadFeedback(boolean hideLoadFeedback) {
        this.hideLoadFeedback = hideLoadFeedback;
    }
}
