/*
 * Coordinates the workbench app lists for a WorkAppView. The model's single WorkAppInfo is filled
 * from preference caches by the init methods, or from the server by the refresh methods, whose
 * result comes back through onAppListRefreshed. On success that handler caches the more-app and
 * group tables, then shows both lists. The presenter also turns rows into ChannelItem grid items
 * and downloads native apps that are missing.
 */
package com.renrirex.iplat4mandroid.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.prefmanager.GroupAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MoreAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.model.impl.WorkAppModelImpl;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作台应用的presenter：我的应用、更多应用和分组应用三张表（WorkAppInfo）的缓存读写，
 * 以及经WorkAppModelImpl向服务端刷新，结果交给WorkAppView显示
 */
public class WorkAppPresenterImpl implements WorkAppModelImpl.OnAppListRefreshListener {
    private static final String TAG = "WorkAppPresenterImpl";

    private final WorkAppView mView;
    private final WorkAppModelImpl mWorkAppModel;

    public WorkAppPresenterImpl(WorkAppView view) {
        mView = view;
        // This presenter is the model's listener, so every refresh ends in onAppListRefreshed.
        mWorkAppModel = new WorkAppModelImpl(this);
    }

    private static Context context() {
        return IPlat4MApp.context();
    }

    /**
     * Always the model's one WorkAppInfo; every getter here returns its live collections.
     */
    public WorkAppInfo getWokrAppInfo() {
        return mWorkAppModel.getWorkAppInfo();
    }

    public List<Map> getMyAppList() {
        return getWokrAppInfo().getMyAppList();
    }

    public List<Map> getmMyAppList() {
        return getMyAppList();
    }

    public Map<String, List<Map>> getAppInGroupList() {
        return getWokrAppInfo().getAppInGroupList();
    }

    /**
     * The list itself is kept, not copied; a null list becomes a new empty one.
     */
    public void setCurrentMyAppList(List<Map> list) {
        getWokrAppInfo().setCurrentMyAppList(list);
    }

    /**
     * 清空三张应用表
     */
    public void clearAllAppList() {
        WorkAppInfo info = getWokrAppInfo();
        // Clearing happens in place, so a list passed earlier to setCurrentMyAppList is emptied
        // too.
        info.getMyAppList().clear();
        info.getMoreAppList().clear();
        info.getAppInGroupList().clear();
    }

    /**
     * 从缓存读出我的应用
     */
    public void initMyAppsList() {
        List<Map> cached = MyAppPrefManager.getInstance(context()).getMyApps();
        // The cached list is adopted as it is; with no cache, my apps start empty.
        setCurrentMyAppList(cached == null ? new ArrayList<Map>() : cached);
    }

    /**
     * 从缓存读出各分组的应用
     */
    public void initGroupAppsList() {
        Map<String, List<Map>> cached = GroupAppPrefManager.getInstance(context()).getGroupAppList();
        Map<String, List<Map>> groups = getAppInGroupList();
        // The same map object is cleared and refilled, so references obtained from
        // getAppInGroupList stay valid.
        groups.clear();
        if (cached != null) {
            groups.putAll(cached);
        }
    }

    public void cacheMyApps() {
        MyAppPrefManager.getInstance(context()).cacheMyApps(getWokrAppInfo());
    }

    public void cacheGroupApps() {
        GroupAppPrefManager.getInstance(context()).cacheGroupApps(getWokrAppInfo());
    }

    /**
     * 向服务端刷新当前用户的应用（分组"baowuwork"）
     */
    public void refreshAppList() {
        // The loading indicator shown here is hidden in onAppListRefreshed.
        mView.showLoading(WorkAppView.WORK_APP_VIEW_UPDATE_MSG);
        mWorkAppModel.refreshAuthAppList();
    }

    /**
     * 向服务端刷新无需登录的应用
     */
    public void refreshUnAuthAppList() {
        mView.showLoading(WorkAppView.WORK_APP_VIEW_UPDATE_MSG);
        mWorkAppModel.refreshUnAuthAppList();
    }

    /**
     * 刷新结果：已登录而会话失效时提示重新登录；成功时缓存更多应用和分组应用；交给视图显示我的应用和其他应用
     */
    @Override
    public void onAppListRefreshed(String msg) {
        mView.hideLoading();
        // When logged in but the session has no user id, only the expiry dialog appears; nothing
        // is cached or shown.
        if (IPlat4MApp.isMBSLogged && !UserSession.isUserSessionValid()) {
            mView.showSessionExpiredDialog();
            return;
        }
        WorkAppInfo info = getWokrAppInfo();
        // Only a successful refresh, one with an empty message, overwrites the caches; my apps are
        // not cached here.
        if (TextUtils.isEmpty(msg)) {
            MoreAppPrefManager.getInstance(context()).cacheMoreApps(info);
            cacheGroupApps();
        }
        // Both lists are shown even on failure, together with the message for the view to display.
        mView.showMyAppList(info.getMyAppList(), msg);
        mView.showOtherAppList(info.getMoreAppList(), msg);
    }

    /**
     * 我的应用中未安装的原生应用逐个下载
     */
    public void downLoadMyApps(Activity activity) {
        for (Map row : getMyAppList()) {
            String appCode = (String) row.get("appCode");
            String appDeviceType = (String) row.get("appDeviceType");
            String pack = (String) row.get("appVersionPack");
            // A row is skipped when it lacks an app code or appVersionPack, when its device type
            // starts with "H", or when PackageHelper finds the app code installed. Each remaining
            // row starts its own download, saved as the app code plus ".apk"; for example "demo"
            // becomes "demo.apk".
            if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(pack)
                    || (appDeviceType != null && appDeviceType.startsWith("H"))
                    || PackageHelper.isApkExists(activity, appCode)) {
                continue;
            }
            new FileDownloadHelper(activity).showDownAppProgress(pack, appCode + ".apk");
        }
    }

    /**
     * 应用行转为格子项（行中的属性按名填入，显示名取name，没有时取appName）
     */
    public ArrayList<ChannelItem> listMapToChannelList(List<Map> listMap) {
        ArrayList<ChannelItem> items = new ArrayList<>();
        if (listMap == null) {
            return items;
        }
        for (int i = 0; i < listMap.size(); i++) {
            try {
                ChannelItem item = (ChannelItem) ReflectBeanUtils.mapToObject(listMap.get(i), ChannelItem.class);
                // Ids and order start at 0, unlike the group presenter's conversion, which starts
                // at 1.
                item.setId(i);
                item.setOrderId(i);
                if (TextUtils.isEmpty(item.getName())) {
                    item.setName(item.getAppName());
                }
                item.setSelected(1);
                items.add(item);
            } catch (Exception e) {
                Log.e(TAG, "应用行转换失败", e);
            }
        }
        return items;
    }

    /**
     * 分组内的应用行转为格子项
     */
    public ArrayList<ChannelItem> listMapInGroupToChannelList(List<Map> listMap) {
        ArrayList<ChannelItem> items = listMapToChannelList(listMap);
        for (ChannelItem item : items) {
            // Group items always show appName, overriding any name the row carried.
            item.setName(item.getAppName());
        }
        return items;
    }
}
