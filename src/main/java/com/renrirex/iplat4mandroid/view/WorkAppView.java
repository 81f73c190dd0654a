/*
 * Declares the calls an app-centre presenter makes to show installed and other app lists, add or
 * remove single apps, and report errors, loading state and session expiry.
 */
package com.renrirex.iplat4mandroid.view;

import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.List;
import java.util.Map;

/**
 * 应用视图 : 应用中心 view
 */
public interface WorkAppView {

    /**
     * Loading messages for the installed-list refresh and the app status check.
     */
    String WORK_APP_VIEW_UPDATE_MSG = "已安装应用列表更新中...";
    String WORK_APP_VIEW_CHECK_APP_STATUS_MSG = "检查应用状态...";

    void showMyAppList(List<Map> myAppList, String appCount);

    void showOtherAppList(List<Map> otherAppList, String clNumbers);

    void rmOneAppFromMyAppList(Map appMap);

    void addOneAppToMyAppList(ChannelItem channelItem);

    void showError(EiInfo eiInfo);

    void showLoading(String msg);

    void hideLoading();

    void showSessionExpiredDialog();

}
