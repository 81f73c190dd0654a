/*
 * Shows the apps of one app group as a grid. On view creation it reads the group code from the
 * arguments and builds a presenter with this fragment as its view. It then clears and reloads the
 * presenter's map of group codes to app lists, converts the matching list to channel items, and
 * hands them to the grid adapter. The presenter reports back through the view methods: the loading
 * ones drive one reused spinner dialog, showOtherAppList re-reads the group's list and refreshes
 * the adapter, and an expired session exits the app. onDestroy clears the presenter's lists again.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.ui.adapter.MyAdapter;
import com.renrirex.iplat4mandroid.util.widget.MyGrid;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentWorkGroup extends BaseFragment implements WorkAppView {

    private final String TAG = "FragmentWorkGroup";
    private String mCurrentGroupCode;
    private String mCurrentGroupName;
    private ArrayList<String> mGroupInfo;
    /**
     * Indexes into the group info list: the group code sits at 0 and the group name at 1.
     */
    private static final int GROUP_CODE_NO = 0;
    private static final int GROUP_NAME_NO = 1;
    // 用户栏目列表（当前应用组）
    ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    /**
     * Passed to the adapter and never changed here, so the grid is always built in non-edit mode.
     */
    boolean isEditPage = false;
    // 加载提示框
    private ProgressDialog mRefreshDialog;

    // 应用列表存放[key:GroupNode,value:AppInfo]
    Map<String, List<Map>> mFromPreAppListInGroup = new HashMap<>();
    private final Handler mHandler =new Handler();
    /**
     * Refreshes the list, then re-posts itself after mIntervalPeriod ms; removing pending copies
     * first keeps at most one queued; onPause removes it.
     */
    private final Runnable mRefreshAppListTask = new Runnable() {
        @Override
        public void run() {
            //更新列表
            mWorkAppPresenterImpl.refreshAppList();
            // 移除任务
            mHandler.removeCallbacks(mRefreshAppListTask);
            // 在指定时间后执行操作
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    };
    //刷新频率 毫秒为单位
    long mIntervalPeriod ;
    /**
     * Stores the group info under "args"; onViewCreated uses that string as the group code only
     * when no "BUNDLE_KEY_ARGS" list exists.
     */
    public static FragmentWorkGroup newInstance(String currentGroupInfo) {
        Bundle args = new Bundle();
        args.putString("args", currentGroupInfo);
        FragmentWorkGroup instance = new FragmentWorkGroup();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_group_opened;
    }

    public MyAdapter userAdapter;
    private MyGrid userGridView;
    private WorkAppPresenterImpl mWorkAppPresenterImpl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");
        // 应用组信息
        mGroupInfo = getArguments().getStringArrayList("BUNDLE_KEY_ARGS");
        if (mGroupInfo != null) {
            mCurrentGroupCode = mGroupInfo.get(GROUP_CODE_NO);
            mCurrentGroupName = mGroupInfo.get(GROUP_NAME_NO);
        } else {
            mCurrentGroupCode = getArguments().getString("args");
        }
        // The order matters: clear the lists, initialise them, and only then read the group map.
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
        // 清空应用列表集合
        mWorkAppPresenterImpl.clearAllAppList();
        // 初始化应用组列表
        mWorkAppPresenterImpl.initGroupAppsList();
        // 读取应用组列表
        mFromPreAppListInGroup = mWorkAppPresenterImpl.getAppInGroupList();
        // 转换至栏目列表
        for (Map.Entry<String, List<Map>> stringListEntry : mFromPreAppListInGroup.entrySet()) {
            if (stringListEntry.getKey().equals(mCurrentGroupCode)) {
                List<Map> listMap = stringListEntry.getValue();
                ArrayList<Map> listMapList = new ArrayList<Map>(listMap);
                // list集合转换成list<object>类型
                userChannelList = mWorkAppPresenterImpl.listMapInGroupToChannelList(listMapList);
            }
        }

        // 刷新应用列表
        mWorkAppPresenterImpl.refreshAppList();

        userGridView = view.findViewById(R.id.userGridView);
        // The adapter gets this intent as a template: it targets SimpleBackActivity with the
        // APPLISTINGROUP page value under "BUNDLE_KEY_PAGE".
        Intent intent = new Intent(getActivity(), SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
        userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, intent);
        userGridView.setAdapter(userAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void showLoading(String message) {
        // A null or empty message shows nothing; the dialog is built once and reused, with only
        // its text changed.
        if (!TextUtils.isEmpty(message)) {
            if (mRefreshDialog == null) {
                mRefreshDialog = new ProgressDialog(getActivity());
                mRefreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mRefreshDialog.setIndeterminate(false);
            }
            mRefreshDialog.setMessage(message);
            mRefreshDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // The null check lets this run before any dialog was ever shown.
        if (mRefreshDialog != null)
            mRefreshDialog.cancel();
    }

    @Override
    public void showMyAppList(List<Map> dataList, String event) {
        // 隐藏
        hideLoading();
    }

    @Override
    public void showOtherAppList(List<Map> dataList, String event) {
        // 刷新后的分组应用替换缓存中读出的列表
        List<Map> listMap = mWorkAppPresenterImpl.getAppInGroupList().get(mCurrentGroupCode);
        if (listMap != null) {
            userChannelList = mWorkAppPresenterImpl.listMapInGroupToChannelList(listMap);
            userAdapter.setListDate(userChannelList);
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addOneAppToMyAppList(ChannelItem clickedAppInfo) {

    }

    @Override
    public void rmOneAppFromMyAppList(Map clickedAppInfo) {

    }

    @Override
    public void showError(EiInfo eiInfo) {

    }

    @Override
    public void showSessionExpiredDialog() {
        // 提示登录信息失效，并退出
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.txt_error_tip)
                .setMessage(R.string.txt_session_invalid)
                .setPositiveButton(R.string.txt_sure, (dialogInterface, i) -> IPlat4MApp.exit())
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragment可见
        Log.v(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        // 取消掉fragment重回前台时定时更新列表的任务
        Log.v(TAG, "handler removeCallbacks ：" + "TimerTaskRunnable");
        // Stops the periodic refresh so it does not run while the fragment is paused.
        mHandler.removeCallbacks(mRefreshAppListTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Empties the presenter's app lists when the fragment goes away.
        mWorkAppPresenterImpl.clearAllAppList();
    }
}
