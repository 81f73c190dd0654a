/*
 * Base for list screens. It inflates a layout with a RecyclerView inside a SmartRefresh layout,
 * hides the header area and wires in the pieces supplied by subclasses. onCreateView looks up the
 * views, creates the shared Gson and then calls init. init enables load-more, applies setoptions
 * and installs the refresh listener, load-more listener, layout manager and adapter, in that
 * order. Subclasses can use rlHotfragmt, sfrecycleview and gson from the moment their factory
 * methods are called.
 */
package com.renrirex.baowu_news.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrirex.baowu_news.R;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class RecyclerFragment extends BaseFragment {
    private static boolean isFirstEnter = true;
    public RecyclerView rlHotfragmt;
    public RefreshLayout sfrecycleview;
    FrameLayout flFragmentTitlebar;
    public RelativeLayout rlToubuju;
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;//经典刷新头
    Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baserecycleview, null);
        rlHotfragmt = view.findViewById(R.id.rl_hotfragmt);
        sfrecycleview = view.findViewById(R.id.sf_recycleview);
        rlToubuju = view.findViewById(R.id.rl_toubuju);
        // Created before init, so adapters and request callbacks built by subclasses can parse
        // responses with it.
        gson = new Gson();
        rlToubuju.setVisibility(View.GONE);

        // init runs inside onCreateView, so the subclass factory methods are called before the
        // view is returned and before onViewCreated.
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mClassicsHeader != null) {
            mClassicsHeader = null;
        }
        if (sfrecycleview != null) {
            sfrecycleview = null;
        }
        if (mDrawableProgress != null) {
            mDrawableProgress = null;
        }
    }

    protected void init() {
        // Stops if the refresh layout was not found in the layout or has been cleared by
        // onDestroyView.
        if (sfrecycleview == null) {
            return;
        }
        sfrecycleview.setEnableLoadMore(true);
        // Called before the listeners and adapter are set, so a subclass can style the refresh
        // layout first.
        setoptions();

        sfrecycleview.setOnRefreshListener(RefreshListener());
        sfrecycleview.setOnLoadMoreListener(onLoadMoreListener());

        rlHotfragmt.setLayoutManager(LayoutManager());
        // mHeaderFooterAdapter is called once per view creation; a subclass may start loading data
        // from it, as ZhuanTiFragment does.
        rlHotfragmt.setAdapter(mHeaderFooterAdapter());
    }

    //根据不同的页面设置不同的样式
    public void setoptions() {
    }

    /**
     * Each of these factories is called from init, once per call of init.
     */
    protected abstract OnRefreshListener RefreshListener();

    protected abstract OnLoadMoreListener onLoadMoreListener();

    protected abstract RecyclerView.LayoutManager LayoutManager();

    protected abstract RecyclerView.Adapter mHeaderFooterAdapter();

}
