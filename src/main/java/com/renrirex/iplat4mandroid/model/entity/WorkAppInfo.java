/*
 * Holds three live collections of server row maps: my apps, more apps (mixed app rows and group
 * header rows), and apps keyed by group code. Getters return the collections themselves, so
 * callers that clear or fill them change this object directly.
 */
package com.renrirex.iplat4mandroid.model.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台应用数据：我的应用、更多应用（含分组行）和各分组下的应用，均为服务端返回的行Map
 */
public class WorkAppInfo {
    /**
     * Not final, because setCurrentMyAppList swaps in the caller's list.
     */
    private List<Map> mMyAppList = new ArrayList<>();
    private final List<Map> mMoreAppList = new ArrayList<>();
    /**
     * Insertion order keeps groups in the order their first app was added.
     */
    private final Map<String, List<Map>> mAppInGroupList = new LinkedHashMap<>();

    public WorkAppInfo() {
    }

    public List<Map> getMyAppList() {
        return mMyAppList;
    }

    public List<Map> getMoreAppList() {
        return mMoreAppList;
    }

    /**
     * 分组编码 -> 该分组的应用行（按加入顺序）
     */
    public Map<String, List<Map>> getAppInGroupList() {
        return mAppInGroupList;
    }

    /**
     * Returns the same map as getAppInGroupList.
     */
    public Map<String, List<Map>> getmAppInGroupList() {
        return mAppInGroupList;
    }

    /**
     * 以给定列表作为我的应用（保留该列表本身，调用方之后对它的修改随之可见）
     */
    public void setCurrentMyAppList(List<Map> list) {
        mMyAppList = list != null ? list : new ArrayList<Map>();
    }

    public void addMoreAppAtEnd(Map row) {
        mMoreAppList.add(row);
    }

    public void addMoreAppAtHead(Map row) {
        // Rows added here go in front, so they end up in reverse order of addition, ahead of rows
        // added at the end.
        mMoreAppList.add(0, row);
    }

    public void addAppInGroup(String groupCode, Map row) {
        List<Map> apps = mAppInGroupList.get(groupCode);
        if (apps == null) {
            apps = new ArrayList<>();
            mAppInGroupList.put(groupCode, apps);
        }
        apps.add(row);
    }

    public boolean isSomeGroupExist(String groupCode) {
        return mAppInGroupList.containsKey(groupCode);
    }

    public int getSomeGroupSize(String groupCode) {
        List<Map> apps = mAppInGroupList.get(groupCode);
        // An unknown group gives 0.
        return apps == null ? 0 : apps.size();
    }
}
