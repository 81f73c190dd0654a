/*
 * Shows the user's work apps as zones in a pull-to-refresh list, lets a long press set or clear
 * one app as the default opened after login, and refreshes the list on a timer. onViewCreated
 * wires the views and seeds the presenter's cache from the installed-app prefs, and onStart
 * rebuilds the presenter's lists. onResume then either fetches the group's app list from the
 * server, once per user, or shows the presenter's list, and after that schedules the periodic
 * refresh. Server results arrive in zoneAppListCallback, and presenter results arrive in
 * showMyAppList. Both end in showAppList, which groups items into zones for the adapter.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.widget.loadingdialog.LoadingDialogHelper;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.prefmanager.InstalledAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.monitorNetwork.ToastUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.ui.adapter.ZoneAdapter;
import com.renrirex.iplat4mandroid.util.callback.ActivityInterface;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.ZoneBean;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentWork extends FragmentWorkBase implements WorkAppView {

    private final String TAG = "FragmentWork";
    /**
     * RecyclerView使用
     */
    private ZoneAdapter localZoneAdapter;
    private RefreshLayout refreshLayout;
    private LinearLayout noAppLayout;
    private SharedPreferences preferences;
    private String userId;
    private WorkAppPresenterImpl mWorkAppPresenterImpl;
    /**
     * Refresh period in milliseconds, as postDelayed takes it. It is read in onResume and reused
     * by every reschedule of mRefreshAppListTask.
     */
    long mIntervalPeriod;
    /**
     * Runs the periodic refresh task. onResume posts it and onPause removes it, so the timer only
     * runs while the fragment is resumed.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set only when the host activity implements ActivityInterface, otherwise it stays null, which
     * is why each sendMessage call is guarded.
     */
    private ActivityInterface anInterface;
    public static FragmentWork newInstance() {
        return new FragmentWork();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivityInterface) {
            anInterface = (ActivityInterface) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
        Button chooseAppBtn = view.findViewById(R.id.btn_choose_app_list);
        noAppLayout = view.findViewById(R.id.no_app_layout);
        RecyclerView localZoneRecycler = view.findViewById(R.id.local_zone_recycler);
        refreshLayout = view.findViewById(R.id.worK_app_refresh);
        // Opens the app store edit screen with an empty options bundle.
        chooseAppBtn.setOnClickListener(v -> {
            Bundle options = new Bundle();
            UIHelper.showWorkAppStoreEdit(getContext(), options);
        });
        localZoneRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        localZoneAdapter = new ZoneAdapter(getContext(), true);
        localZoneAdapter.setShowAppStore(true);
        localZoneRecycler.setAdapter(localZoneAdapter);
        // A tap asks AccessAppHelper to open the app by its code, building a new helper for each
        // tap.
        localZoneAdapter.setZoneItemClickListener((pos, childPos, item) -> {
            AccessAppHelper accessAppHelper = new AccessAppHelper(getActivity());
            accessAppHelper.requestAccessApp(item.getAppCode());
        });
        localZoneAdapter.setZoneItemLongClickListener((pos, childPos, item) -> showMoreMenuDialog(item));
        /**
         * 刷新当前安装的应用列表——上次登陆情况
         */
        try {
            // Each installed-app map is changed in place so its "appName" is also stored under
            // "name". The list then becomes the presenter's current list and is cached by
            // MyAppPrefManager. Any exception is only printed, so a bad cache does not stop the
            // view setup.
            List<Map> installedApps = InstalledAppPrefManager.getInstance(getContext()).getInstalledApps();
            if (installedApps != null) {
                for (Map map : installedApps) {
                    map.put("name", (String) map.get("appName"));
                }
                WorkAppInfo workAppInfo = mWorkAppPresenterImpl.getWokrAppInfo();
                workAppInfo.setCurrentMyAppList(installedApps);
                MyAppPrefManager.getInstance(IPlat4MApp.context()).cacheMyApps(workAppInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (refreshLayout != null) {
            // A pull gesture asks the presenter to reload. The result comes back through
            // showMyAppList, whose hideLoading call ends the refresh animation.
            refreshLayout.setRefreshListener(force -> mWorkAppPresenterImpl.refreshAppList());
        }
        refreshLayout.setRefreshHeader(new QQRefreshHeader(requireContext()));
        // userId is prefixed to every preference key below, so the first-fetch flag and the
        // default-app settings are kept per user.
        userId = UserSession.getUserSession().getUserId();
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears and then reloads the presenter's lists on every start. onStart runs before
        // onResume, so onResume reads the reloaded list.
        mWorkAppPresenterImpl.clearAllAppList();
        mWorkAppPresenterImpl.initMyAppsList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set true only by zoneAppListCallback after a successful response. Until
        // then, every resume fetches from the server again and shows the loading dialog.
        if (!preferences.getBoolean(userId + "_NOT_FIRST_GET_ZONE_APP_LIST", false)) {
            getZoneAppList();
        } else {
            showAppList(mWorkAppPresenterImpl.listMapToChannelList(mWorkAppPresenterImpl.getMyAppList()));
        }
        // The session is checked after the list is shown. If it has expired, the exit dialog
        // appears and no refresh is scheduled.
        if (!checkUserSessionValid()) {
            return;
        }
        // An interval of 0 turns the periodic refresh off; onPause removes the pending run.
        mIntervalPeriod = IPlat4MApp.getCurrentIntervalPeriodLong();
        if (mIntervalPeriod != 0) {
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void addOneAppToMyAppList(ChannelItem app) {

    }

    @Override
    public void rmOneAppFromMyAppList(Map app) {

    }

    @Override
    public void showOtherAppList(List<Map> otherApps, String versionId) {

    }

    /**
     * Ends any pull-to-refresh animation before rebinding the presenter's list.
     */
    @Override
    public void showMyAppList(List<Map> myApps, String versionId) {
        hideLoading();
        showAppList(mWorkAppPresenterImpl.listMapToChannelList(myApps));
    }

    @Override
    public void showError(EiInfo info) {

    }

    @Override
    public void showLoading(String access) {

    }

    /**
     * 会话已过期，退出程序需要用户重新登录
     */
    @Override
    public void showSessionExpiredDialog() {
        // The dialog cannot be cancelled, so the only way out is the positive button, which exits
        // the app.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.txt_error_tip)
                .setMessage(R.string.txt_session_invalid).setCancelable(false)
                .setPositiveButton(R.string.txt_sure, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    IPlat4MApp.exit();
                }).create().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        /**
         * 停止定时刷新“工作”中的应用列表
         */
        Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
        // Removing the pending run here pairs with the post in onResume, so going back to the
        // screen does not stack a second timer chain.
        mHandler.removeCallbacks(mRefreshAppListTask);
    }


    /**
     * 定时更新“工作”界面的应用列表
     */
    private final Runnable mRefreshAppListTask = new Runnable() {
        public void run() {
            // An expired session stops the chain, because the task is not reposted.
            if (!checkUserSessionValid())
                return;
            mWorkAppPresenterImpl.refreshAppList();
            // Any pending copy is removed before the repost, keeping at most one run queued.
            mHandler.removeCallbacks(mRefreshAppListTask);
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    };

    /**
     * 绑定应用数据，在多个地方会调用
     */
    private void showAppList(List<ChannelItem> datas) {

        // A null or empty list shows the placeholder and hides the refreshable list entirely.
        if (datas == null || datas.isEmpty()) {
            noAppLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            noAppLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // Items whose group code is "baowuwork" go into one fixed zone. The other items are
            // grouped by group code, in the order each code is first seen, by a linear scan of the
            // zones built so far. For example, items with codes A, baowuwork, B, A give [常用应用(1),
            // A(2), B(1)].
            ArrayList<ZoneBean> dataList = new ArrayList<>();
            ZoneBean groupZone = new ZoneBean();
            groupZone.GroupName = "常用应用";
            groupZone.GroupCode = "baowuwork";
            for (ChannelItem item : datas) {
                if (groupZone.GroupCode.equals(item.getGroupCode())) {
                    groupZone.addChildApp(item);
                    continue;
                }
                boolean findResult = false;
                if (!dataList.isEmpty()) {
                    for (ZoneBean zone : dataList) {
                        if (zone.GroupCode.equals(item.getGroupCode())) {
                            zone.addChildApp(item);
                            findResult = true;
                            break;
                        }
                    }
                }
                if (!findResult) {
                    ZoneBean zoneBean = new ZoneBean();
                    zoneBean.GroupCode = item.getGroupCode();
                    zoneBean.GroupName = item.getGroupName();
                    zoneBean.addChildApp(item);
                    dataList.add(zoneBean);
                }
            }
            // The fixed zone is added only if it has apps, and it is inserted first.
            if (!groupZone.getChildApp().isEmpty()) {
                dataList.add(0, groupZone);
            }
            localZoneAdapter.setData(dataList);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    /**
     * Shows a bottom dialog for the long-pressed app. Only one action is visible: "set as default"
     * when the app is not the current default, or "cancel default" when it is.
     */
    private void showMoreMenuDialog(ChannelItem deleApp) {
        Dialog dialog = new Dialog(requireContext(), R.style.Dialog);
        dialog.setContentView(View.inflate(getContext(), R.layout.dialog_app_more, null));
        Window window = dialog.getWindow();
        if (window != null) {
            //设置打开和关闭的动画效果
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        TextView tv1 = dialog.findViewById(R.id.tv1);
        TextView tv2 = dialog.findViewById(R.id.tv2);
        // An app counts as the default only when the flag is true and the stored code matches, so
        // after clearing, the blank code never matches.
        boolean isOpenApp = preferences.getBoolean(userId
                + "DEFAULT_OPEN_APP_FLAG", false);
        String defaultOpenAppCode = preferences.getString(userId
                + "DEFAULT_OPEN_APP_CODE", "");
        if (isOpenApp && defaultOpenAppCode.equals(deleApp.getAppCode())) {
            tv2.setText("取消设置" + deleApp.getAppName() + "为默认应用。");
            tv1.setVisibility(View.GONE);
        } else {
            tv1.setText("设置" + deleApp.getAppName() + "为默认应用(登录后直接打开)。");
            tv2.setVisibility(View.GONE);
        }
        tv1.setOnClickListener(v -> {
            // Other apps only get a toast. In both branches the menu closes at once, and the
            // confirmation is a separate AlertDialog.
            if (deleApp.getAppDeviceType() != null && deleApp.getAppDeviceType().startsWith("H")) {//仅支持轻应用
                new AlertDialog.Builder(getContext()).setTitle(R.string.alert)
                        .setMessage("确认设置" + deleApp.getAppName() + "为默认打开应用!")
                        .setPositiveButton(R.string.txt_sure, (dialogInterface, which) -> {
                            // Stores every DEFAULT_OPEN_APP_* value under the user's prefix, using
                            // "0" as the auth type when the app has none. apply writes
                            // asynchronously, and the host is then told with "DEFAULT_APP_STATE".
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(userId + "DEFAULT_OPEN_APP_FLAG", true);
                            editor.putString(userId + "DEFAULT_OPEN_APP_CODE", deleApp.getAppCode());
                            editor.putString(userId + "DEFAULT_OPEN_APP_NAME", deleApp.getAppName());
                            editor.putString(userId + "DEFAULT_OPEN_APP_URL",
                                    deleApp.getAppVersionPack());
                            editor.putString(userId + "DEFAULT_OPEN_APP_ICON",
                                    deleApp.getAppIcon());
                            editor.putString(userId + "DEFAULT_OPEN_APP_AUTH_TYPE",
                                    TextUtils.isEmpty(deleApp.getAppAuthType()) ? "0" : deleApp.getAppAuthType());
                            editor.putString(userId + "DEFAULT_OPEN_APP_ORIENTATION",
                                    deleApp.getScreen());
                            editor.apply();
                            if (anInterface != null)
                                anInterface.sendMessage("DEFAULT_APP_STATE");
                        }).setNegativeButton(R.string.txt_cancel, null).show();
            } else {
                ToastUtils.showToastMsg("仅轻应用支持此项功能。");
            }
            dialog.dismiss();
        });

        tv2.setOnClickListener(v -> {
            // Clearing sets the flag to false and blanks every stored default-app value under the
            // same keys that the set action writes.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(userId + "DEFAULT_OPEN_APP_FLAG", false);
            editor.putString(userId + "DEFAULT_OPEN_APP_CODE", "");
            editor.putString(userId + "DEFAULT_OPEN_APP_NAME", "");
            editor.putString(userId + "DEFAULT_OPEN_APP_URL", "");
            editor.putString(userId + "DEFAULT_OPEN_APP_ICON", "");
            editor.putString(userId + "DEFAULT_OPEN_APP_AUTH_TYPE", "");
            editor.putString(userId + "DEFAULT_OPEN_APP_ORIENTATION", "");
            editor.apply();
            if (anInterface != null)
                anInterface.sendMessage("DEFAULT_APP_STATE");
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * 拉取该集团下的应用列表
     */
    @SuppressWarnings("unchecked")
    private void getZoneAppList() {
        // Builds a request to service MA0000, method queryByGroup, for group "baowuwork". It
        // carries one query-block row with appDeviceType "3". The loading dialog shown here is
        // dismissed in zoneAppListCallback.
        LoadingDialogHelper.showLoadingView(getContext());
        Log.v(TAG, "getZoneAppList");
        EiInfo msgInput = new EiInfo();
        msgInput.set("projectName", "platmbs");
        msgInput.set("serviceName", "MA0000");
        msgInput.set("parameter_compressdata", "true");
        msgInput.set("methodName", "queryByGroup");
        msgInput.set("groupCode", "baowuwork");
        msgInput.set("parameter_encryptdata", "false");

        // 入参队列
        EiBlockMeta queryBlockMeta = new EiBlockMeta();
        EiColumn appDeviceType = new EiColumn("appDeviceType");//应用设备类型
        appDeviceType.setPos(0);
        queryBlockMeta.addMeta(appDeviceType);// 字段

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("appDeviceType", "3");
        EiBlock queryBlock = new EiBlock(EiConstant.queryBlock);
        queryBlock.addBlockMeta(queryBlockMeta);
        queryBlock.addRow(valueMap);
        msgInput.addBlock(queryBlock);
        Log.i(TAG, EiInfo2Json.toJsonString(msgInput));
        // The callback is given by name as a string, so renaming zoneAppListCallback needs the
        // same change here.
        IPlat4MBoundHelper.getInstance().callService(msgInput, this, "zoneAppListCallback");
    }

    @SuppressWarnings("unchecked")
    public void zoneAppListCallback(EiInfo response) {
        // The result starts with the presenter's own apps in the "baowuwork" group. Server rows
        // from every other group are then appended, and server rows of that group are skipped, so
        // the common apps always come from the local list.
        List<ChannelItem> dataList = new ArrayList<>();
        List<ChannelItem> list = mWorkAppPresenterImpl.listMapToChannelList(mWorkAppPresenterImpl.getMyAppList());
        for (ChannelItem item : list) {
            if ("baowuwork".equals(item.getGroupCode())) {
                dataList.add(item);
            }
        }
        // Rows are merged only when the status is 1. Otherwise just the local common apps are
        // shown, and the first-fetch flag stays false.
        if (1 == response.getStatus()) {
            try {
                List<Map> integrateDataList = new ArrayList<>();
                EiBlock eiBlock = response.getBlock("result");
                response.getBlock("result");
                final int appCount = eiBlock.getRowCount();
                // 如果应用列表不为空，创建应用列表
                if (appCount > 0) {
                    String groupCode;
                    String groupName;
                    String appName;
                    String appIcon;
                    String installStatus;
                    String appVersionPack;
                    String appDeviceType;
                    String appCode;
                    String screen;
                    String appAuthType;

                    for (int j = 0; j < appCount; j++) {
                        Map appMap = eiBlock.getRow(j);
                        groupCode = (String) appMap.get("groupCode");
                        /**
                         * 不显示常用应用
                         */
                        if ("baowuwork".equals(groupCode)) {
                            continue;
                        }
                        groupName = (String) appMap.get("groupName");
                        appName = (String) appMap.get("appName");
                        appIcon = (String) appMap.get("appIcon");
                        installStatus = (String) appMap.get("installStatus");
                        appVersionPack = (String) appMap.get("appVersionPack");
                        appDeviceType = (String) appMap.get("appDeviceType");
                        appCode = (String) appMap.get("appCode");
                        screen = (String) appMap.get("screen");
                        appAuthType = (String) appMap.get("appAuthType");

                        ChannelItem app = new ChannelItem();
                        app.setName(appName);
                        app.setAppName(appName);
                        app.setAppIcon(appIcon);
                        // orderId is the server row index, so skipped "baowuwork" rows leave gaps.
                        // For example, if row 1 is skipped, the apps get 0, 2, 3.
                        app.setOrderId(j);
                        app.setSelected(0);
                        app.setInstallStatus(installStatus);
                        app.setGroupCode(groupCode);
                        app.setGroupName(groupName);
                        app.setAppVersionPack(appVersionPack);
                        app.setAppDeviceType(appDeviceType);
                        app.setAppCode(appCode);
                        app.setAppAuthType(appAuthType);
                        // A blank screen value leaves the item's own default orientation
                        // untouched.
                        if (!Utils.isNullEmptyBlank(screen)) {
                            app.setScreen(screen);
                        }

                        dataList.add(app);
                    }
                }
                // integrateDataList is handed to the presenter while still empty, and the loop
                // below then fills it with the merged items as maps.
                mWorkAppPresenterImpl.setCurrentMyAppList(integrateDataList);
                for (ChannelItem item : dataList) {
                    integrateDataList.add(ReflectBeanUtils.objectToMap(item));
                }
                // Saves the merged maps under "cache_myapps" and then marks the user's first fetch
                // as done, so later resumes skip the server call.
                SaveObjectUtils mSaveUtils = new SaveObjectUtils(
                        getContext(), "MyAppPrefManager");
                mSaveUtils.setObject("cache_myapps", integrateDataList);
                preferences.edit().putBoolean(userId + "_NOT_FIRST_GET_ZONE_APP_LIST", true).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whatever the status, so the loading dialog always closes and the list or
        // placeholder is shown.
        LoadingDialogHelper.dismissLoadingView();
        showAppList(dataList);
    }

    /**
     * Treats the session as invalid only when isMBSLogged is true and UserSession reports it
     * invalid. In that case it also ends the refresh animation and shows the exit dialog, on
     * resume and on each timer run.
     */
    private boolean checkUserSessionValid() {
        if (IPlat4MApp.isMBSLogged
                && !UserSession.isUserSessionValid()) {
            hideLoading();
            Log.v(TAG, "userSession:userName 为空！！");
            showSessionExpiredDialog();
            return false;
        }
        return true;
    }
}
