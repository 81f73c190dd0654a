/*
 * Process-wide holder for the user's portal state: the portal list, whether the user has any
 * portal rights, and the chosen portal's name and URL. The instance is created on the first
 * getInstance call through the nested holder class. The fields are plain and unsynchronized, so
 * readers see whatever the last setter stored.
 */
package com.renrirex.iplat4mandroid.util.helper;

import java.util.List;
import java.util.Map;

/**
 * 门户单例
 *
 */
public class PortalSingleton {
    //门户列表
    private List<Map<String,String>> portalList;
    //是否门户用户：即用户至少拥有一个门户权限
    private boolean isPortalUser;
    //门户名称
    private String portalName;
    //门户URL
    private String portalUrl;

    public static PortalSingleton getInstance(){
        return PortalSingletonHolder.INSTANCE;
    }

    private PortalSingleton(){
    }

    /**
     * 初始化信息
     */
    public void init(){
        //初始化设置为非门户用户
        isPortalUser = false;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes are visible to
     * every other caller.
     */
    public List<Map<String, String>> getPortalList() {
        return portalList;
    }

    public void setPortalList(List<Map<String, String>> portalList) {
        this.portalList = portalList;
    }

    public boolean isPortalUser() {
        return isPortalUser;
    }

    public void setPortalUser(boolean portalUser) {
        isPortalUser = portalUser;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    /**
     * Class loading of this holder creates the single instance, and the JVM runs that
     * initialization only once.
     */
    private static class PortalSingletonHolder{
        private static final PortalSingleton INSTANCE = new PortalSingleton();
    }
}
