package com.renrirex.iplat4mandroid.core.model;

import java.util.List;

/**
 * The apps of one group, as cached by GroupAppPrefManager (a Gson list under cache_groupapps).
 */
public class GroupAppModel {

    private String groupCode;
    private List<AppModel> appInGroupModelList;

    public GroupAppModel(String groupCode, List<AppModel> appInGroupModelList) {
        this.groupCode = groupCode;
        this.appInGroupModelList = appInGroupModelList;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public List<AppModel> getAppInGroupModelList() {
        return appInGroupModelList;
    }
}
