/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
 * registry serves: the members the news module calls; implemented by the SmartRefreshLayout stand-in.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the refresh started by a pull down (or by the caller) and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends the load started by a pull up and hides the footer. */
    RefreshLayout finishLoadMore();
}
