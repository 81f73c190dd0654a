/*
 * Same two-step setup as the fragment contract, except that initView takes no view argument.
 */
package com.renrirex.iplat4mandroid.view.base.interf;

public interface BaseViewInterface {
    /**
     * 绑定view，初始化view
     */
    void initView();

    /**
     * 绑定数据,初始化数据
     */
    void initData();
}
