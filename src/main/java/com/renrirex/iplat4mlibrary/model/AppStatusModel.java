/*
 * Model contract that queries an app's status, optionally anonymously, and records a download.
 */
package com.renrirex.iplat4mlibrary.model;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

public interface AppStatusModel {

    void getOrdinaryAppStatus(AppInfo appInfo, boolean isAnonymous);

    void downloadNumStatistics(AppInfo appInfo);
}
