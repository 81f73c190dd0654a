/*
 * Immutable account name and password, used by UserPresenterImpl both to prefill the view and to
 * log in.
 */
package com.renrirex.iplat4mandroid.model.entity;

/**
 * 登录输入的账号与密码
 */
public class UserInfo {

    private final String userName;
    private final String password;

    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
