/*
 * Passes the page arguments to initBundle in onCreate, before any view exists, and inflates the
 * layout in onCreateView. Unlike BaseActivity, it runs no hook chain of its own, so a subclass
 * must wire its views itself.
 */
package com.renrirex.iplat4mandroid.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.iplat4mandroid.view.base.interf.BaseFragmentInterface;

/**
 * 碎片基类：参数在onCreate时交给initBundle，布局由getLayoutId给出；initView/initData由子类自己调用
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseFragmentInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when setArguments was never called. initBundle is then skipped, and
        // subclass fields keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            initBundle(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutId, container, false);
        }
        // With layout 0, the Fragment default returns null, so the fragment has no view unless a
        // subclass overrides onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 布局id，0表示子类自己创建视图
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 页面参数（非空时在onCreate中传入）
     */
    protected void initBundle(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 返回键：true表示碎片已处理
     */
    public boolean onBackPressed() {
        return false;
    }
}
