/*
 * Drives password login for a UserView. getUserInfo prefills the last successful account. login
 * shows progress and starts an asynchronous login request. loginCallback hides progress, then
 * either stores the session and account and opens the main screen, or passes the reply to the
 * view's error display.
 */
package com.renrirex.iplat4mandroid.presenter.impl;

import android.app.Activity;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.UserInfo;
import com.renrirex.iplat4mandroid.view.UserView;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;

/**
 * 账号密码登录：调用登录服务，成功时保存会话与账号并进入主界面，否则交给界面提示
 */
public class UserPresenterImpl {

    /** 上次登录成功的账号（登录时发送的形式），存于 IPlat4MApp 的偏好 */
    private static final String KEY_LOGIN_ACCOUNT = "login_account";

    private final UserView mUserView;

    public UserPresenterImpl(UserView userView) {
        mUserView = userView;
    }

    /**
     * 把上次登录成功的账号交给界面
     */
    public void getUserInfo() {
        // The password is always blank, and an empty string is shown when no account was saved.
        mUserView.setUserInfo(new UserInfo(IPlat4MApp.get(KEY_LOGIN_ACCOUNT, ""), ""));
    }

    public void login(Activity activity, UserInfo userInfo) {
        mUserView.showLoading();
        // LoginUtils builds the request from the activity and the typed credentials.
        EiInfo loginInfo = LoginUtils.getLoginInfo(activity,
                new IPlat4MUserInfo(userInfo.getUserName(), userInfo.getPassword()));
        // 回调按方法名反射调用，loginCallback 须保持 public
        IPlat4MBoundHelper.getInstance().loginAsyn(loginInfo, this, "loginCallback");
    }

    public void loginCallback(EiInfo eiInfo) {
        mUserView.hideLoading();
        if (eiInfo.getStatus() == IPlat4MServiceStatus.SUCCESS) {
            // 登录服务已把令牌与密钥填入 UserSession；保存到偏好和共享的 provider
            IPlat4MApp.saveUserSession();
            // The account saved is the user id from the session, not the text the user typed.
            IPlat4MApp.set(KEY_LOGIN_ACCOUNT, UserSession.getUserSession().getUserId());
            // The password field is cleared before the main screen opens.
            mUserView.clearUserPwd();
            mUserView.enterMainScreen();
        } else {
            mUserView.showError(eiInfo);
        }
    }
}
