/*
 * Owns one WorkAppInfo for the workbench and starts app list requests against it. Each refresh
 * builds a new AppListService around this model, and the result arrives through
 * refreshAppListCallBack, which forwards the message to the listener.
 */
package com.renrirex.iplat4mandroid.model.impl;

import com.renrirex.iplat4mandroid.core.uitls.ei.service.AppListService;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;

/**
 * 工作台应用数据模型：持有WorkAppInfo，经AppListService向MA0000取授权应用（分组"baowuwork"）
 * 或未授权（店外）应用；AppListService把结果分入WorkAppInfo后以refreshAppListCallBack回报
 */
public class WorkAppModelImpl {

    /**
     * 应用列表刷新结果：msg为空表示成功，否则为提示（"应用列表为空!"、"请求应用列表失败!"）
     */
    public interface OnAppListRefreshListener {
        void onAppListRefreshed(String msg);
    }

    private final WorkAppInfo mWorkAppInfo = new WorkAppInfo();
    private final OnAppListRefreshListener mListener;

    public WorkAppModelImpl(OnAppListRefreshListener listener) {
        mListener = listener;
    }

    /**
     * The same WorkAppInfo for the model's whole life; presenters read and change it in place.
     */
    public WorkAppInfo getWorkAppInfo() {
        return mWorkAppInfo;
    }

    /**
     * 刷新当前用户有权使用的应用（登录后）
     */
    public void refreshAuthAppList() {
        new AppListService(this).getAuthAppList();
    }

    /**
     * 刷新无需登录即可使用的应用（店外）
     */
    public void refreshUnAuthAppList() {
        new AppListService(this).getUnAuthAppList();
    }

    public void refreshAppListCallBack(String msg) {
        // Without a listener the result is dropped.
        if (mListener != null) {
            mListener.onAppListRefreshed(msg);
        }
    }
}
