/*
 * Callback contract for an app-info lookup; onFail receives the raw reply, which the shown model
 * passes as null.
 */
package com.renrirex.iplat4mlibrary.presenter;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

public interface OnAppAccessAuthInfoListener {

    void onSuc(int requestCode,AppInfo appInfo);

    void onFail(int requestCode,EiInfo recEi);
}
