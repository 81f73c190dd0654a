/*
 * Shows the user's own apps in an editable grid and the remaining apps grouped into zones below
 * it, so the user can move apps between the two and reorder the grid with a long-press drag.
 * WorkAppPresenterImpl loads the lists and calls back into showOtherAppList, which turns raw maps
 * into ChannelItem zones and fills both adapters. Saving converts the grid back into maps and asks
 * the presenter to cache them. The fragment opens in edit mode, and a header button switches
 * between editing and normal mode, where tapping an app launches it through AccessAppHelper. While
 * the fragment is resumed, a Handler refreshes the app list at the configured interval, and each
 * of these refreshes first checks that the user session is still valid.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4m_base.utils.widget.loadingdialog.LoadingDialogHelper;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.ui.adapter.ZoneAdapter;
import com.renrirex.iplat4mandroid.ui.adapter.ZoneAppAdapter;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.ZoneBean;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 应用商店
 */

public class FragmentWorkAppStore extends FragmentWorkBase implements WorkAppView {
    private final String TAG = "AppStoreEdit";
    /**
     * Item indexes in the back-press dialog's list; index 2 ("取消", cancel) matches neither, so
     * choosing it only closes the dialog.
     */
    private static final int SAVE_AND_EXIT = 0;
    private static final int EXIT = 1;
    TextView mTvAppStore;
    RecyclerView localAppRecycler;
    RecyclerView zoneRecycler;
    ZoneAdapter zoneAdapter;
    ZoneAppAdapter localAppAdapter;
    /**
     * Polling period read in onResume; zero means no periodic refresh is scheduled.
     */
    long mIntervalPeriod;
    private final Handler mHandler = new Handler();
    /**
     * Self-rescheduling refresh task, started in onResume and removed in onPause so polling only
     * runs while the fragment is visible.
     */
    private final Runnable mRefreshAppListTask = new Runnable() {
        @Override
        public void run() {
            // An invalid session stops the task without reposting, which ends polling until the
            // next onResume.
            if (!checkUserSessionValid()) {
                return;
            }
            mWorkAppPresenterImpl.refreshAppList();
            // Removing any pending copy before reposting keeps at most one refresh queued, even if
            // the task was also posted from onResume.
            mHandler.removeCallbacks(mRefreshAppListTask);
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    };
    private WorkAppPresenterImpl mWorkAppPresenterImpl;
    /**
     * Drives long-press dragging in the my-apps grid, rearranging localAppAdapter's backing list
     * directly; it is attached only while editing.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // A grid allows dragging in all four directions, while a linear list allows only
            // vertical moves.
            int dragFlags = layoutManager instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Adjacent swaps shift the items in between by one instead of exchanging the two ends;
            // for example, moving 1 to 4 swaps (1,2), (2,3), (3,4), so the dragged item lands at 4
            // and items 2–4 each move up one place.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(localAppAdapter.getData(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(localAppAdapter.getData(), i, i - 1);
                }
            }
            // Notifies only the move, so the adapter animates it without rebinding the whole grid,
            // since the data was already reordered above.
            localAppAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
            // Runs when a drag starts (any non-idle state): gives 70 ms haptic feedback and makes
            // the item unclickable while it is held.
            if (i != ItemTouchHelper.ACTION_STATE_IDLE) {
                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE); //震动70毫秒
                v.vibrate(70);
                viewHolder.itemView.setClickable(false);
            }
            super.onSelectedChanged(viewHolder, i);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Restores clickability when the drag ends, undoing the change made in
            // onSelectedChanged.
            viewHolder.itemView.setClickable(true);
            super.clearView(recyclerView, viewHolder);
        }
    });

    public static FragmentWorkAppStore getInstance() {
        return new FragmentWorkAppStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreatedView");
        View view = inflater.inflate(R.layout.fragment_work_app_store, container, false);
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
        localAppRecycler = view.findViewById(R.id.local_app_recycler);

        // Tablets get 8 columns and phones get 4.
        if (DeviceUtils.isTablet()) {
            localAppRecycler.setLayoutManager(new GridLayoutManager(getContext(), 8));
        } else {
            localAppRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        localAppRecycler.setNestedScrollingEnabled(false);
        // Attaching immediately matches the adapters being created in editable mode below.
        itemTouchHelper.attachToRecyclerView(localAppRecycler);

        zoneRecycler = view.findViewById(R.id.zone_recycler);
        zoneRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        mTvAppStore = view.findViewById(R.id.tv_finish_or_edit);
        // Toggles edit mode. Leaving edit mode detaches drag support and saves the grid; entering
        // it reattaches drag and reloads the lists from the presenter.
        mTvAppStore.setOnClickListener(v -> {
            // localAppAdapter and zoneAdapter are assigned later in this method, but this listener
            // only runs on a click, after both exist.
            if (localAppAdapter.isEditable()) {
                mTvAppStore.setText(R.string.work_edit);
                localAppAdapter.setEditable(false);
                zoneAdapter.setEditable(false);
                itemTouchHelper.attachToRecyclerView(null);
                saveAppInfo();
            } else {
                mTvAppStore.setText(R.string.work_finish);
                localAppAdapter.setEditable(true);
                zoneAdapter.setEditable(true);
                itemTouchHelper.attachToRecyclerView(localAppRecycler);
                refreshData();
            }
        });

        localAppAdapter = new ZoneAppAdapter(getContext(), true, false);
        localAppAdapter.setEditable(true);
        localAppRecycler.setAdapter(localAppAdapter);
        // In edit mode, tapping a grid app moves it back into the zone list; otherwise it launches
        // the app by its appCode.
        localAppAdapter.setZoneAppItemClickListener((pos, item) -> {
            if (localAppAdapter.isEditable()) {
                localAppAdapter.remove(pos);
                zoneAdapter.addItem(item);
            } else {
                AccessAppHelper helper = new AccessAppHelper(getActivity());
                helper.requestAccessApp(item.getAppCode());
            }
        });

        zoneAdapter = new ZoneAdapter(getContext(), false);
        zoneAdapter.setEditable(true);
        zoneRecycler.setAdapter(zoneAdapter);
        zoneAdapter.setZoneItemClickListener((groupPos, pos, item) -> {
            if (zoneAdapter.isEditable()) {
                String appCode = item.getAppCode();
                String appDeviceType = item.getAppDeviceType();
                // A download is offered only when the app has a non-empty appCode, its device type
                // is null or does not start with "H", and PackageHelper reports that no package
                // with that code is installed.
                boolean isApkDownloadNeed = !TextUtils.isEmpty(appCode) && (appDeviceType == null || !appDeviceType.startsWith("H")) && !PackageHelper.isApkExists(getContext(), appCode);
                if (isApkDownloadNeed) {
                    // The app moves into the grid only if the user confirms the download;
                    // cancelling leaves it in its zone.
                    new AlertDialog.Builder(requireContext()).setIcon(R.mipmap.baowu_icon).setTitle(R.string.alert).setMessage(item.getAppName() + "应用未安装，是否下载安装?")
                            .setPositiveButton(R.string.txt_sure, (dialog, which) -> {
                                zoneAdapter.remove(groupPos, pos);
                                localAppAdapter.addItem(item);
                                AccessAppHelper helper = new AccessAppHelper(getActivity());
                                helper.downloadAccessApp(item);
                            }).setNegativeButton(R.string.txt_cancel, (dialog, which) -> {
                    }).show();
                } else {
                    zoneAdapter.remove(groupPos, pos);
                    localAppAdapter.addItem(item);
                }
            } else {
                AccessAppHelper helper = new AccessAppHelper(getActivity());
                helper.requestAccessApp(item.getAppCode());
            }
        });
        // Initial load; the lists appear once the presenter calls showOtherAppList.
        refreshData();
        return view;
    }

    /**
     * Clears the presenter's cached lists before rebuilding "my apps" and requesting the full
     * list, so stale entries are not merged in.
     */
    private void refreshData() {
        mWorkAppPresenterImpl.clearAllAppList();
        mWorkAppPresenterImpl.initMyAppsList();
        mWorkAppPresenterImpl.refreshAppList();
    }

    /**
     * Order matters: the grid is written into the presenter first, so cacheMyApps stores the
     * current arrangement.
     */
    public void saveAppInfo() {
        channelListToWorkAPPInfo(localAppAdapter.getData());
        mWorkAppPresenterImpl.cacheMyApps();
    }

    @Override
    public void showLoading(String msg) {
        LoadingDialogHelper.showLoadingView(getContext());
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.dismissLoadingView();
    }

    @Override
    public void showMyAppList(List<Map> appList, String responseType) {
    }

    /**
     * Builds the zones from a mixed list. Entries with "appName" become apps in the default "其他应用"
     * zone, while entries without it but with a non-empty "groupName" become their own zone,
     * filled from the presenter's group map by groupCode.
     */
    @Override
    public void showOtherAppList(List<Map> appList, String responseType) {
        ArrayList<ZoneBean> zoneList = new ArrayList<>();
        ZoneBean zoneBean = new ZoneBean();
        zoneBean.GroupCode = "baowuwork";
        zoneBean.GroupName = "其他应用";
        if (appList != null && !appList.isEmpty()) {
            int iMyAppSize = appList.size();
            for (int i = 0; i < iMyAppSize; i++) {
                ChannelItem item = new ChannelItem();
                // Ids and order ids come from the position in the whole mixed list, so they can
                // skip numbers; in [app, group, app] the two default-zone apps get ids 0 and 2.
                item.setId(i);
                Map map = appList.get(i);
                if (map.containsKey("appName")) {
                    String appName = (String) map.get("appName");
                    String appIcon = (String) map.get("appIcon");
                    Object installStatus = map.get("installStatus");
                    String appVersionPack = (String) map.get("appVersionPack");
                    String appDeviceType = (String) map.get("appDeviceType");
                    String appPackName = (String) map.get("appCode");
                    String screen = (String) map.get("screen");
                    String appAuthType = (String) map.get("appAuthType");
                    item.setName(appName);
                    item.setAppName(appName);
                    item.setAppIcon(appIcon);
                    item.setOrderId(i);
                    item.setSelected(0);
                    item.setInstallStatus((String) installStatus);
                    item.setAppVersionPack(appVersionPack);
                    item.setAppDeviceType(appDeviceType);
                    item.setAppCode(appPackName);
                    item.setGroupCode("baowuwork");
                    item.setAppAuthType(appAuthType);

                    // A null, empty or blank screen value leaves the item's default screen
                    // untouched.
                    if (!Utils.isNullEmptyBlank(screen)) {
                        item.setScreen(screen);
                    }
                    zoneBean.addChildApp(item);
                } else {
                    if (map.containsKey("groupName") && !TextUtils.isEmpty((String) map.get("groupName"))) {
                        String groupCode = (String) map.get("groupCode");
                        String groupName = (String) map.get("groupName");
                        ZoneBean newZoneBean = new ZoneBean();
                        newZoneBean.GroupCode = groupCode;
                        newZoneBean.GroupName = groupName;
                        List<Map> list = (List<Map>) mWorkAppPresenterImpl.getAppInGroupList().get(groupCode);
                        // Groups with no entry in getAppInGroupList are left out entirely.
                        if (list != null) {
                            for (int m = 0; m < list.size(); m++) {
                                map = list.get(m);
                                ChannelItem channelItem = new ChannelItem();
                                channelItem.setId(m);
                                String appName = (String) map.get("appName");
                                String appIcon = (String) map.get("appIcon");
                                Object installStatus = map.get("installStatus");
                                String appVersionPack = (String) map.get("appVersionPack");
                                String appDeviceType = (String) map.get("appDeviceType");
                                String appPackName = (String) map.get("appCode");
                                String screen = (String) map.get("screen");
                                String appAuthType = (String) map.get("appAuthType");
                                channelItem.setName(appName);
                                channelItem.setAppName(appName);
                                channelItem.setAppIcon(appIcon);
                                channelItem.setOrderId(m);
                                channelItem.setSelected(0);
                                channelItem.setInstallStatus((String) installStatus);
                                channelItem.setGroupCode(groupCode);
                                channelItem.setGroupName(groupName);
                                channelItem.setAppVersionPack(appVersionPack);
                                channelItem.setAppDeviceType(appDeviceType);
                                channelItem.setAppCode(appPackName);
                                channelItem.setAppAuthType(appAuthType);
                                if (!Utils.isNullEmptyBlank(screen)) {
                                    channelItem.setScreen(screen);
                                }
                                newZoneBean.addChildApp(channelItem);
                            }
                            zoneList.add(newZoneBean);
                        }
                    }
                }
            }

            // The default zone is placed first, and only when it has at least one app.
            if (!zoneBean.getChildApp().isEmpty()) {
                zoneList.add(0, zoneBean);
            }

            // The grid is rebuilt from the presenter's current my-apps list. When appList is null
            // or empty, neither adapter is updated at all.
            ArrayList<ChannelItem> channelItems = mWorkAppPresenterImpl.listMapToChannelList(mWorkAppPresenterImpl.getMyAppList());
            localAppAdapter.setData(channelItems);
            zoneAdapter.setData(zoneList);
        }
        hideLoading();
        // A non-empty responseType is shown to the user as a toast.
        if (!TextUtils.isEmpty(responseType)) {
            ToastUtils.showShort(responseType);
        }
    }

    @Override
    public void showError(EiInfo eiInfo) {
    }

    /**
     * 用户session过期提示
     */
    public void showSessionExpiredDialog() {
        // Confirming the dialog exits the whole application through IPlat4MApp.exit().
        new AlertDialog.Builder(requireContext()).setTitle(R.string.txt_error_tip).setMessage(R.string.txt_session_invalid)
                .setPositiveButton(R.string.txt_sure, (dialog, which) -> IPlat4MApp.exit()).create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!checkUserSessionValid()) {
            return;
        }
        // Read on every resume, so a changed interval takes effect the next time the fragment
        // returns.
        mIntervalPeriod = IPlat4MApp.getCurrentIntervalPeriodLong();
        if (mIntervalPeriod != 0) {
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    }

    /**
     * 校验用户session是否有效
     */
    private boolean checkUserSessionValid() {
        // Only applies when MBS login is active; otherwise the session is always treated as valid.
        if (IPlat4MApp.isMBSLogged && !UserSession.isUserSessionValid()) {
            // Dismisses any loading dialog before showing the expiry dialog.
            hideLoading();
            Log.v(TAG, "userSession:" + "userName 为空！！");
            showSessionExpiredDialog();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRefreshAppListTask);
    }

    /**
     * Converts the grid's items into maps and hands them to the presenter as the current my-apps
     * list. An empty or null grid instead clears all of the presenter's lists and sets nothing.
     */
    private void channelListToWorkAPPInfo(List<ChannelItem> mList) {
        List<Map> appList = new ArrayList<>();
        if (mList == null || mList.isEmpty()) {
            Log.i(TAG, "我的应用列表为空");
            mWorkAppPresenterImpl.clearAllAppList();
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            ChannelItem item = mList.get(i);
            try {
                // An item that fails reflection conversion is logged and skipped, so the saved
                // list can be shorter than the grid.
                appList.add(ReflectBeanUtils.objectToMap(item));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWorkAppPresenterImpl.setCurrentMyAppList(appList);
    }

    @Override
    public boolean onBackPressed() {
        // While editing, back is consumed (returns true) and the user is asked whether to save,
        // discard or stay.
        if (localAppAdapter != null && localAppAdapter.isEditable()) {
            String[] items = {
                    "保存常用应用后返回",
                    "放弃当前编辑后离开",
                    "取消"
            };
            showSimpleListDialog(items);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    public void showSimpleListDialog(String[] items) {
        TextView leaveView = new TextView(getContext());
        String leaveHint = getResources().getString(R.string.leave_hint);
        leaveView.setText(leaveHint);
        leaveView.setPadding(15, 40, 15, 10);
        leaveView.setGravity(Gravity.CENTER);
        leaveView.setTextColor(getResources().getColor(R.color.button_blue));
        leaveView.setTextSize(18F);
        new AlertDialog.Builder(getContext()).setIcon(R.mipmap.baowu_icon).setTitle(R.string.alert).setItems(items, (dialog, which) -> {
            // `which` is the index of the tapped item in `items`, matched against SAVE_AND_EXIT
            // and EXIT.
            switch (which) {
                case SAVE_AND_EXIT:
                    saveAppInfo();
                    // fall through: leave after saving
                case EXIT:
                    requireActivity().finish();
                    break;
            }
        }).show();
    }

    @Override
    public void addOneAppToMyAppList(ChannelItem channelItem) {

    }

    @Override
    public void rmOneAppFromMyAppList(Map appInfoMap) {

    }

    private void openApp(AppInfo info) {
        AccessAppHelper helper = new AccessAppHelper(getActivity());
        helper.requestAccessApp(info.getAppCode());
    }
}
