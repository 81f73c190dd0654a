/*
 * Callback contract for an app status check, with status constants 0 (not serving) and 1
 * (serving).
 */
package com.renrirex.iplat4mlibrary.presenter;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;

public interface AppStatusListener {

    int CHECK_STATUS_NOT_ON_SERVING = 0;
    int CHECK_STATUS_ON_SERVING = 1;

    void onSucc(int requestCode, AppStatus appStatus);

    void onFail(int requestCode, EiInfo recEi);
}
