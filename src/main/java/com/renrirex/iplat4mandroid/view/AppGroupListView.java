/*
 * A view callback that receives a list of app entries for display.
 */
package com.renrirex.iplat4mandroid.view;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.util.List;

public interface AppGroupListView {
    void refreshAppInfo(List<AppInfo> appInfoList);
}
