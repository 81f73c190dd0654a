/*
 * Holds one app entry: string fields for app and group details plus the icon fields id, name,
 * image, orderId and selected. It is built from a raw Map and turned back into one by toMap. The
 * preference managers wrap each incoming Map in it, store the list as JSON with Gson, and hand
 * callers the toMap results. For that reason the constructor keys and the toMap keys must stay the
 * same for data to survive a round trip.
 */
package com.renrirex.iplat4mandroid.core.model;

import java.util.HashMap;
import java.util.Map;

public class AppModel {
    
    private String appName;
    private String groupName;
    private String appIcon;
    private String groupIcon;
    private String appDeviceType;
    private String appCode;
    private String groupCode;
    private String appVersionPack;
    private String projCode;
    private String appCount;
    private String installStatus;
    private String appVersionPlist;
    private String versionExternalNo;
    private String appAuthType;

    /**
     * The screen getter and setter sit ahead of their field; the value travels under the "screen"
     * key in both the constructor and toMap.
     */
    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    private String screen;

    public String getAppAuthType() {
        return appAuthType;
    }

    public void setAppAuthType(String appAuthType) {
        this.appAuthType = appAuthType;
    }

    /**
     * Each key is read with a cast, so a missing key leaves a String or Integer field null, while
     * a value of another type throws ClassCastException. A null map throws NullPointerException on
     * the first get.
     */
    public AppModel(Map map) {
        this.appName=(String)map.get("appName");
        this.groupName=(String)map.get("groupName");
        this.appIcon=(String)map.get("appIcon");
        this.groupIcon=(String)map.get("groupIcon");
        this.appDeviceType=(String)map.get("appDeviceType");
        this.appCode=(String)map.get("appCode");
        this.groupCode=(String)map.get("groupCode");
        this.appVersionPack=(String)map.get("appVersionPack");
        this.projCode=(String)map.get("projCode");
        this.appCount=(String)map.get("appCount");
        this.installStatus=(String)map.get("installStatus");
        this.appVersionPlist=(String)map.get("appVersionPlist");
        this.versionExternalNo=(String)map.get("versionExternalNo");
        this.appAuthType=(String)map.get("appAuthType");
        this.screen=(String)map.get("screen");

        // id, orderId and selected are Integer, so absent keys give null rather than an error.
        this.id=(Integer) map.get("id");
        this.name=(String) map.get("name");
        // image is a primitive int, so the null check keeps a missing value from being unboxed
        // into a NullPointerException; without the key it stays 0.
        if(map.get("image")!=null){
            this.image=(Integer)map.get("image");
        }
        this.orderId=(Integer)map.get("orderId");
        this.selected=(Integer)map.get("selected");

    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getAppDeviceType() {
        return appDeviceType;
    }

    public void setAppDeviceType(String appDeviceType) {
        this.appDeviceType = appDeviceType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getAppVersionPack() {
        return appVersionPack;
    }

    public void setAppVersionPack(String appVersionPack) {
        this.appVersionPack = appVersionPack;
    }

    public String getProjCode() {
        return projCode;
    }

    public void setProjCode(String projCode) {
        this.projCode = projCode;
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

    public String getAppVersionPlist() {
        return appVersionPlist;
    }

    public void setAppVersionPlist(String appVersionPlist) {
        this.appVersionPlist = appVersionPlist;
    }

    public String getVersionExternalNo() {
        return versionExternalNo;
    }

    public void setVersionExternalNo(String versionExternalNo) {
        this.versionExternalNo = versionExternalNo;
    }

    /**
     * Builds a new HashMap on each call, with every field under the key the constructor reads,
     * nulls included. Example: a map built without "image" comes back with "image" set to 0, and
     * any keys the constructor does not read are lost.
     */
    public Map toMap(){
        Map map=new HashMap();
        map.put("appName",appName);
        map.put("groupName",groupName);
        map.put("appIcon",appIcon);
        map.put("groupIcon",groupIcon);
        map.put("appDeviceType",appDeviceType);
        map.put("appCode",appCode);
        map.put("groupCode",groupCode);
        map.put("appVersionPack",appVersionPack);
        map.put("projCode",projCode);
        map.put("appCount",appCount);
        map.put("installStatus",installStatus);
        map.put("appVersionPlist",appVersionPlist);
        map.put("versionExternalNo",versionExternalNo);

        map.put("id",id);
        map.put("name",name);
        map.put("image",image);
        map.put("orderId",orderId);
        map.put("selected",selected);
        map.put("appAuthType",appAuthType);
        map.put("screen",screen);
        return map;
    }

    public Integer id;//  图标编号
    public String name;//   图标名称
    /**
     * As an int it is never null, so toMap always writes a number for "image".
     */
    public int image;//       图标资源
    public Integer orderId;//   图标排序
    public Integer selected;//   图标是否已被选择


    /**
     * These five have getters but no setters, so changes go through the public fields.
     */
    public Integer getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getImage() {
        return image;
    }
    public Integer getOrderId() {
        return orderId;
    }
    public Integer getSelected() {
        return selected;
    }


}
