/*
 * Holds an app's use duration and code; TimeCaculateAspect fills it from a method's long result
 * and the package name, then serialises it as scene info.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.bean;

/**
 * 计算用户使用时间
 */
public class TimeCaculate extends GsonBaseBean {

    private long appUseDuration;
    private String appCode;

    public long getAppUseDuration() {
        return appUseDuration;
    }

    public void setAppUseDuration(long appUseDuration) {
        this.appUseDuration = appUseDuration;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
