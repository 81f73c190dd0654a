/*
 * Two-step setup contract for fragments: initView receives the root view, and initData loads data.
 */
package com.renrirex.iplat4mandroid.view.base.interf;

import android.view.View;

public interface BaseFragmentInterface {
    /**
     * 绑定view，初始化view
     */
    void initView(View view);

    /**
     * 绑定数据,初始化数据
     */
    void initData();
}
