package com.renrirex.iplat4mandroid.view;

/**
 * 基本view接口
 */
public interface IView {

    /**
     * 显示加载动画
     *
     * @param msg 显示对话框上的文字
     */
    void showLoading(String msg);

    /**
     * 隐藏加载动画
     */
    void hideLoading();

}
