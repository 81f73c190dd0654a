/*
 * View callback that receives the outcome of an access check so it can open the app.
 */
package com.renrirex.iplat4mlibrary.view;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

public interface AppAccessAuthView {

    /**
     * @param appInfo 授权的应用信息，未授权时为 null
     */
    void openApp(AppInfo appInfo);
}
