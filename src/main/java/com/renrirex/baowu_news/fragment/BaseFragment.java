package com.renrirex.baowu_news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment of the news module. onCreate: initDataBeforeView; onCreateView: the layout
 * getLayoutId() inflated, then initData, initView(view), setListener. mTag is the tag the fragment
 * was added with.
 */
public class BaseFragment extends Fragment {

    protected String mTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getTag();
        initDataBeforeView(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initData();
        initView(view);
        setListener();
        return view;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initDataBeforeView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initView(View v) {
    }

    protected void setListener() {
    }
}
