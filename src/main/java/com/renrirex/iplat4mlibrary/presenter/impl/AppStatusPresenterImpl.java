/*
 * Connects an AppStatusView to an AppStatusModelImpl: status and download-count requests from
 * callers are forwarded to the model, and the model reports results back through this object's
 * AppStatusListener methods. Successful results are handed straight to the view.
 */
package com.renrirex.iplat4mlibrary.presenter.impl;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.AppStatusModel;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.model.impl.AppStatusModelImpl;
import com.renrirex.iplat4mlibrary.presenter.AppStatusListener;
import com.renrirex.iplat4mlibrary.presenter.AppStatusPresenter;
import com.renrirex.iplat4mlibrary.view.AppStatusView;

/**
 * @Description :  AppStatusPresenter的实现
 */

public class AppStatusPresenterImpl implements AppStatusPresenter, AppStatusListener {
    //mvp的M层,Model,实体层-->
    private AppStatusModel mAppStatusModel;
    //mvp的V层,AppStatusView,与用户直接交互的界面,->
    private AppStatusView mAppStatusView;

    public AppStatusPresenterImpl(AppStatusView appStatusView) {
        // The view is assigned before the model is built, so it is already set whenever the model
        // reports back through this listener.
        this.mAppStatusView = appStatusView;
        // Passing this as the listener routes the model's results into onSucc and onFail below.
        this.mAppStatusModel = new AppStatusModelImpl(this);
    }

    /**
     * 获取普通（相对于设备应用）应用的状态
     */
    @Override
    public void getAppStatus(AppInfo appinfo) {
        // Ordinary apps always query with droidPlus set to false.
        getAppStatus(appinfo,false);
    }
    @Override
    public void getAppStatus(AppInfo appinfo, boolean droidPlus) {
        mAppStatusModel.getOrdinaryAppStatus(appinfo, droidPlus);
    }
    //下载量
    @Override
    public void downloadNumStatistics(AppInfo appinfo){
        mAppStatusModel.downloadNumStatistics(appinfo);
    }


    @Override
    public void onSucc(int callMethod, AppStatus statusInfo) {
        // Forwards the model's call code and status unchanged, leaving the view to decide between
        // opening and downloading the app.
        mAppStatusView.openOrDownloadAPP(callMethod, statusInfo);
    }

    @Override
    public void onFail(int callMethod, EiInfo outInfo) {
    }

}
