package com.renrirex.iplat4mandroid.view;

import com.renrirex.iplat4mandroid.model.entity.UserInfo;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

/**
 * 用户view接口
 */
public interface UserView {

    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 隐藏加载动画
     */
    void hideLoading();

    /**
     * 跳转到主界面
     */
    void enterMainScreen();

    /**
     * 清除输入框的密码
     */
    void clearUserPwd();

    /**
     * 显示报错信息
     */
    void showError(EiInfo eiInfo);

    /**
     * 返回用户信息
     */
    void setUserInfo(UserInfo userInfo);

}
