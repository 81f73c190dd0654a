/*
 * Presenter contract that starts an access-authorization lookup for an application code.
 */
package com.renrirex.iplat4mlibrary.presenter;

public interface AppAccessAuthPresenter {

    void getAppAccessAuthInfo(String appCode);
}
