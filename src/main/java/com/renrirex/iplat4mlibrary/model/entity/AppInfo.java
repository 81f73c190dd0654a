/*
 * Plain serializable bean describing one application together with the group it is listed under.
 * It has no logic: each property is a private String with a matching getter and setter, and the
 * object is built empty and then filled through the setters. Because it is Serializable, it can be
 * carried in an Intent or Bundle, and it is the type held by AppStatus and passed to
 * AppAccessAuthView.openApp.
 */
package com.renrirex.iplat4mlibrary.model.entity;

import java.io.Serializable;

/**
 * 应用信息：由服务端 MA0000 结果行按列名反射填充（ReflectBeanUtils.mapToObject），属性名即列名。
 */
public class AppInfo implements Serializable {

    /**
     * Every field is a String, counts and status values included, so numeric use needs parsing by
     * the caller, and any property that no setter touched stays null.
     */
    private String appCode;
    private String appName;
    private String appIcon;
    private String appDeviceType;
    private String appAuthType;
    private String appVersionPack;
    private String screen;
    private String versionExternalNo;
    private String projCode;
    private String groupCode;
    private String groupName;
    private String groupIcon;
    private String appCount;
    private String installStatus;

    /**
     * The public no-argument constructor lets the class be created reflectively, or by a plain
     * new, before its setters run; keep it if other constructors are added.
     */
    public AppInfo() {
    }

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

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppDeviceType() {
        return appDeviceType;
    }

    public void setAppDeviceType(String appDeviceType) {
        this.appDeviceType = appDeviceType;
    }

    public String getAppAuthType() {
        return appAuthType;
    }

    public void setAppAuthType(String appAuthType) {
        this.appAuthType = appAuthType;
    }

    public String getAppVersionPack() {
        return appVersionPack;
    }

    public void setAppVersionPack(String appVersionPack) {
        this.appVersionPack = appVersionPack;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getVersionExternalNo() {
        return versionExternalNo;
    }

    public void setVersionExternalNo(String versionExternalNo) {
        this.versionExternalNo = versionExternalNo;
    }

    public String getProjCode() {
        return projCode;
    }

    public void setProjCode(String projCode) {
        this.projCode = projCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getAppCount() {
        return appCount;
    }

    public void setAppCount(String appCount) {
        this.appCount = appCount;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
