/*
 * Keeps one shared instance that hands the host a pull-to-refresh page with a host-supplied view
 * at its top. It sends each pull, and the page's first display, to one listener. getFragment(View)
 * stores the header and makes a new page. The page reads that header back from the instance when
 * it builds its view, so the header must be set before the page creates its view. Otherwise the
 * page shows no header.
 */
package com.android.baosteel.lan.moduleApi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 智学模块入口（与NewsApi一样的单例）：宿主用getFragment(View)交给模块放在页首的视图（应用组），
 * 用getFragment()取模块碎片；碎片首次显示和每次下拉时回调setRefreshListener给出的监听
 */
public class LearningApi {

    /**
     * Starts as a page with no header until getFragment(View) replaces it; getFragment() returns
     * whichever page was made last.
     */
    private LearningFragment fragment = new LearningFragment();
    private OnRefreshListener refreshListener;
    private View headerView;

    private LearningApi() {
    }

    public static LearningApi getInstance() {
        return Instance.api;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 交给模块页首视图，返回为它新建的模块碎片（之后getFragment()返回的也是它）
     */
    public Fragment getFragment(View header) {
        headerView = header;
        // Each call makes a new page, and any page that builds its view afterwards reads the
        // latest header from the instance.
        fragment = new LearningFragment();
        return fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    private void notifyRefresh() {
        // With no listener set, pulls and the first display do nothing; the listener is always
        // passed null.
        if (refreshListener != null) {
            refreshListener.onRefresh(null);
        }
    }

    /**
     * 模块页面：可下拉刷新，页首为宿主给出的视图
     */
    public static class LearningFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final SwipeRefreshLayout refresh = new SwipeRefreshLayout(inflater.getContext());
            NestedScrollView scroll = new NestedScrollView(inflater.getContext());
            LinearLayout content = new LinearLayout(inflater.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            View header = getInstance().headerView;
            if (header != null) {
                // A view can have only one parent, so a header still attached elsewhere (for
                // example to a page built earlier) is detached first; otherwise addView would
                // throw.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                content.addView(header, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            scroll.addView(content);
            refresh.addView(scroll);
            // The spinner is stopped right after notifying, so it never waits for work the
            // listener starts.
            refresh.setOnRefreshListener(() -> {
                getInstance().notifyRefresh();
                refresh.setRefreshing(false);
            });
            return refresh;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // 首次显示时自动刷新一次（宿主在此之后才准备好刷新所需的对象）
            view.post(() -> getInstance().notifyRefresh());
        }
    }

    /**
     * Holder class, so the instance is created when getInstance first touches this class.
     */
    static class Instance {
        static LearningApi api = new LearningApi();
    }
}
