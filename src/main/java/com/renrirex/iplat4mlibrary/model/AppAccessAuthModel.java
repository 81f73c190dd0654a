/*
 * Model contract that fetches access-authorization information for one application code.
 */
package com.renrirex.iplat4mlibrary.model;

public interface AppAccessAuthModel {

    void getAppAccessAuthInfo(String appCode);
}
