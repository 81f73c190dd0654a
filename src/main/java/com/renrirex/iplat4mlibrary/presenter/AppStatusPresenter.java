/*
 * Presenter contract that checks an app's status, with or without anonymity, and counts downloads.
 */
package com.renrirex.iplat4mlibrary.presenter;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

public interface AppStatusPresenter {

    void getAppStatus(AppInfo appInfo);

    void getAppStatus(AppInfo appInfo, boolean isAnonymous);

    void downloadNumStatistics(AppInfo appInfo);
}
