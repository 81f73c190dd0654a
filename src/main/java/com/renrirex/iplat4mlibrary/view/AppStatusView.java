/*
 * View callback that is told whether to open or download an app, given its checked maintenance
 * status.
 */
package com.renrirex.iplat4mlibrary.view;

import com.renrirex.iplat4mlibrary.model.entity.AppStatus;

public interface AppStatusView {

    /**
     * @param callMethod AppStatusListener.CHECK_STATUS_NOT_ON_SERVING(0) 未检修，CHECK_STATUS_ON_SERVING(1) 检修中
     */
    void openOrDownloadAPP(int callMethod, AppStatus appStatus);
}
