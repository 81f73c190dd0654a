/*
 * Plain holder pairing an integer status code and a message with the AppInfo they describe. The
 * status defaults to 0 and the references to null until they are set.
 */
package com.renrirex.iplat4mlibrary.model.entity;

/**
 * 应用检修状态：状态码、提示与对应的应用。
 */
public class AppStatus {
    private int status;
    private String msg;
    private AppInfo appInfo;

    public AppStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
