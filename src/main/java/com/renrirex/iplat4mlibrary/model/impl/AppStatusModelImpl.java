/*
 * Asks the server whether an app is under maintenance and reports the answer to an
 * AppStatusListener, and also sends usage counts for app visits and downloads.
 * getOrdinaryAppStatus builds an EiInfo request for MPAM10 and sends it through a new
 * EiServiceAgent aimed at the configured check service. It keeps the AppInfo in a field for
 * CheckStatusCallback. When the app is available, that callback also fires a visit-count request
 * before notifying the listener. Visit and download counts go through the inherited callService,
 * and their callbacks only log the outcome.
 */
package com.renrirex.iplat4mlibrary.model.impl;

import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.model.AppStatusModel;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.model.impl.agetnservice.HttpAgentServiceModel;
import com.renrirex.iplat4mlibrary.presenter.AppStatusListener;

public class AppStatusModelImpl extends HttpAgentServiceModel implements AppStatusModel {
    private static final String TAG = "AppStatusModelImpl";
    private AppStatusListener mAppStatusListener;
    /**
     * Set by getOrdinaryAppStatus and read by CheckStatusCallback, so a check started before the
     * previous reply arrives replaces the app that reply reports.
     */
    private AppInfo mAppInfo;

    public AppStatusModelImpl(AppStatusListener appStatusListener) {
        this.mAppStatusListener = appStatusListener;
    }

    @Override
    public void getOrdinaryAppStatus(AppInfo appInfo, boolean isAnonymous) {
        mAppInfo = appInfo;

        EiInfo info = new EiInfo();
        info.set("projectName", mAppInfo.getProjCode());
        info.set("appCode", mAppInfo.getAppCode());
        info.set("serviceName", "MPAM10");
        info.set("methodName", "getAppStatus");
        info.set("parameter_compressdata", "false");
        info.set("parameter_encryptdata", "false");

        // Inherited helper that adds the device type to the request, and every request built in
        // this class calls it before sending.
        setAppDeviceType(info);

        String agentService = ConfigUtil.getCurrentCheckService(IPlat4MHelper.getContext(), IPlat4MHelper.getCheckServiceDef());
        EiServiceAgent agent = new EiServiceAgent();
        agent.httpAgent.setAgentService(agentService);
        // Anonymous checks send no user token and no user id.
        if (!isAnonymous) {
            agent.httpAgent.setUsertokenid(
                    UserSession.getUserSession().getUserTokenId());
            agent.httpAgent.setUserID(
                    UserSession.getUserSession().getUserId());
        }
        // The callback is named by this string, so renaming CheckStatusCallback without changing
        // the string breaks the reply.
        agent.callService(info, this, "CheckStatusCallback");
    }

    public void CheckStatusCallback(EiInfo info) {
        AppStatus appStatus = new AppStatus();
        int status = info.getStatus();
        Log.i(TAG, "" + status);
        if (status == IPlat4MServiceStatus.SUCCESS) {
            // The call can succeed while the app is unavailable. An appStatus equal to SUCCESS
            // gives onSucc code 0 with the AppInfo, and any other value gives code 1 with no
            // AppInfo.
            int appStatusret = Integer.parseInt(info.get("appStatus").toString());
            if (appStatusret == IPlat4MServiceStatus.SUCCESS) {
                //统计应用访问次数
                insertVisitedAppService(mAppInfo.getAppCode());
                appStatus.setStatus(1);
                appStatus.setMsg("未检修");
                appStatus.setAppInfo(mAppInfo);
                mAppStatusListener.onSucc(0, appStatus);
            } else {
                appStatus.setStatus(1);
                appStatus.setMsg("检修中");
                mAppStatusListener.onSucc(1, appStatus);
            }
        } else {
            appStatus.setStatus(1);
            appStatus.setMsg("检修服务调用失败");
            // On a failed call the listener receives the raw EiInfo through onFail with code 0.
            mAppStatusListener.onFail(0, info);
        }
    }

    /**
     * 统计应用访问次数
     *
     * @param packageName
     */
    private void insertVisitedAppService(String packageName) {
        EiInfo info = new EiInfo();
        info.set("projectName", "platmbs");
        info.set("serviceName", "MA0000");
        info.set("methodName", "insertVisitedApp");
        info.set("appcode", packageName);
        info.set("parameter_userid", UserSession.getUserSession().getUserId());
        info.set("parameter_compressdata", "false");
        info.set("parameter_encryptdata", "false");
        setAppDeviceType(info);
        // Sent through the inherited agent rather than the check-service agent, and with the
        // current user id even when the status check was anonymous.
        callService(info, this, "insertVisitedAppCallback");
    }


    public void insertVisitedAppCallback(EiInfo info) {
        int status = info.getStatus();
        if (status == IPlat4MServiceStatus.SUCCESS) {
            Log.v(TAG, "统计用户点击应用次数服务调用成功");
            Log.v(TAG, info.getMsg());
        } else {
            Log.v(TAG, "统计用户点击应用次数服务调用失败");
        }
    }

    /**
     * 下载统计
     */
    @Override
    public void downloadNumStatistics(AppInfo appInfo) {
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MA0000");
        eiInfo.set("methodName", "downloadApp");
        eiInfo.set("parameter_appcode", appInfo.getAppCode());
        eiInfo.set("parameter_appversion", appInfo.getVersionExternalNo());
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        setAppDeviceType(eiInfo);
        // Unlike the other requests here, this one asks for compressed data.
        callService(eiInfo, this, "downLoadStatCallback");
    }

    /**
     * ei 回调方法
     *
     * @param eiinfo
     */
    public void downLoadStatCallback(EiInfo eiinfo) {
        int status = eiinfo.getStatus();
        Log.i("STAT STATUS:", status + "");
        // Compares against the literal 1 and only logs the result, so nothing reaches the
        // listener.
        if (1 == status) {
            Log.v(TAG, "应用安装成功");
        } else {
            Log.v(TAG, "应用安装失败，请检查网络连接是否正常并重试");
        }

    }
}
