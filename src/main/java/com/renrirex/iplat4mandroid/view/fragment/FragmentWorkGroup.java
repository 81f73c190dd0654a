/*
 * Shows the apps of one work group in a grid. onViewCreated takes the group code (and, when
 * present, the name) from the arguments and builds a WorkAppPresenterImpl with this fragment as
 * its view. When MBS login is active, the presenter's grouped app maps are loaded and the current
 * group's entries become the ChannelItems handed to MyAdapter. Otherwise the presenter is asked
 * for the unauthenticated list instead. The remaining methods are view callbacks, lifecycle hooks
 * that cancel the refresh task and clear presenter lists, and a back button that swaps in the app
 * store fragment.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.Iplat4mApplication;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.view.HtmlActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.adapter.MyAdapter;
import com.renrirex.iplat4mandroid.view.adapter.OtherAdapter;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.widget.MyGrid;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.example.topnewgrid.view.OtherGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the apps of one work group. The arguments hold a string list with the group code at
 * index 0 and the group name at index 1, or, from newInstance, the group code alone under "args".
 */
public class FragmentWorkGroup extends BaseFragment implements WorkAppView, View.OnTouchListener,View.OnClickListener {
    private final String TAG = "FragmentWorkGroup";

    Button mBtnBarBack;
    FragmentWorkAppStore mFragmentWorkAppStore;

    private OtherGridView otherGridView;
    public OtherAdapter otherAdapter;
    private MyGrid userGridView;
    public MyAdapter userAdapter;

    TextView mTextViewTitle;
    private ProgressDialog mRefreshDialog;
    // presenter for the work app lists
    private WorkAppPresenterImpl mWorkAppPresenterImpl;

    /**
     * Indices into the BUNDLE_KEY_ARGS list read in onViewCreated.
     */
    private final int GROUP_CODE_NO = 0;
    private final int GROUP_NAME_NO = 1;

    private String mCurrentGroupCode;
    private String mCurrentGroupName;
    private ArrayList<String> mGroupInfo;

    /**
     * Delay in milliseconds for re-posting mRefreshAppListTask. As a long field it starts at 0,
     * and postDelayed with 0 runs the task as soon as the handler's queue allows.
     */
    long mIntervalPeriod;

    ArrayList<ChannelItem> otherChannelList = new ArrayList<>();
    ArrayList<ChannelItem> userChannelList = new ArrayList<>();

    ArrayList<ChannelItem> userChannelListInGroup = new ArrayList<>();
    boolean isMove = false;
    /**
     * Given to MyAdapter by value when it is built, so changing this flag afterwards does not
     * reach the adapter.
     */
    boolean isEditPage = false;

    UserSession userSession = UserSession.getUserSession();
    /**
     * Maps a group code to that group's app maps; replaced by the presenter's map in the MBS
     * branch.
     */
    Map<String, List<Map>> mFromPreAppListInGroup = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_group_opened;
    }

    /**
     * Stores only a group code, so onViewCreated takes its else branch and mCurrentGroupName stays
     * null.
     */
    public static FragmentWorkGroup newInstance(String args) {//创建实例并把参数放入arguments
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        FragmentWorkGroup fragment = new FragmentWorkGroup();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");

        // A BUNDLE_KEY_ARGS list with fewer than two entries throws here before any view is
        // filled. Without the list, the "args" string is taken as the group code.
        mGroupInfo = getArguments().getStringArrayList("BUNDLE_KEY_ARGS");
        if (mGroupInfo != null) {
            mCurrentGroupCode = mGroupInfo.get(GROUP_CODE_NO);
            mCurrentGroupName = mGroupInfo.get(GROUP_NAME_NO);
        } else {
            // On this path mCurrentGroupName is left null.
            mCurrentGroupCode = getArguments().getString("args");
        }

        // The presenter reports back through this fragment's WorkAppView methods, such as
        // showLoading and showSessionExpiredDialog.
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
        // 判断是否处于认证方式登录
        if (Iplat4mApplication.isMBSLoggedin) {
            // 已通过MBS远程认证的处理，清空应用列表后取出当前分组的应用
            mWorkAppPresenterImpl.clearAllAppList();
            mWorkAppPresenterImpl.initGroupAppsList();
            // Keys of this map are group codes, matched against mCurrentGroupCode below.
            mFromPreAppListInGroup = mWorkAppPresenterImpl.getmAppInGroupList();

            // Walks every entry and converts only the one whose key equals the current code. If no
            // key matches, userChannelList keeps its empty initial list.
            for (Iterator<Map.Entry<String, List<Map>>> entries = mFromPreAppListInGroup.entrySet().iterator(); entries.hasNext(); ) {
                Map.Entry<String, List<Map>> entry = entries.next();
                String key = entry.getKey();
                if (key.equals(mCurrentGroupCode)){
                    List<Map> value = entry.getValue();
                    // Shallow copy: a new list holding the same Map objects as the group's entry.
                    List<Map> listItem = new ArrayList<>();
                    for (Map map : value) {
                        listItem.add(map);
                    }

                    // 处理群集应用群list
                    this.userChannelList = mWorkAppPresenterImpl.listMapInGroupToChannelList(listItem);
                }
            }
            // Runs after userChannelList is set. showMyAppList here only hides the loading dialog
            // and does not touch userChannelList.
            mWorkAppPresenterImpl.refreshAppList();
        } else {
           //未经过MBS远程认证处理，
            mWorkAppPresenterImpl.refreshUnAuthAppList();
        }

        // 首屏应用
        userGridView = (MyGrid) view.findViewById(R.id.userGridView);
        // Neither intent is started here; both go to MyAdapter. openGroupIntent selects the
        // APPLISTINGROUP page of SimpleBackActivity.
        Intent comeOutIntent = new Intent();
        comeOutIntent.setClass(getActivity(), HtmlActivity.class);
        Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
        openGroupIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());

        // Receives userChannelList as it stands at this point; on the non-MBS path that is still
        // the empty list created with the field.
        userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage,userSession, comeOutIntent,
                Utils.getUserSessionBundle(getContext()), openGroupIntent);

        userGridView.setAdapter(userAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
// interface to show components' status
    @Override
    public void showLoading(String msg) {
        // A null or empty message shows nothing and leaves any open dialog as it is.
        if (!TextUtils.isEmpty(msg)) {
            // The dialog is built once and reused; later calls only change its message and show it
            // again.
            if (mRefreshDialog == null) {
                mRefreshDialog = new ProgressDialog(getActivity());
                mRefreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mRefreshDialog.setIndeterminate(false);
            }
            mRefreshDialog.setMessage(msg);
            mRefreshDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never created the dialog.
        if (mRefreshDialog != null) {
            mRefreshDialog.cancel();
        }
    }

    @Override
    public void showError(EiInfo eiInfo) {

    }

    @Override
    public void showMyAppList(List<Map> myAppList, String msg) {
        hideLoading();

    }

    @Override
    public void showOtherAppList(List<Map> otherAppList, String msg) {

    }

    @Override
    public void addOneAppToMyAppList(ChannelItem channelItem) {

    }

    @Override
    public void rmOneAppFromMyAppList(Map oneApp) {

    }

    @Override
    public void showSessionExpiredDialog() {
        // The only button is OK, which calls Iplat4mApplication.exit.
        new AlertDialog.Builder(getActivity())
                .setTitle("错误提示")
                .setMessage("会话过期或丢失，请重新登录")
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Iplat4mApplication.exit();
                            }
                        }).show();
    }
// fragment life cycle
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
        // Drops any pending post of the refresh task so it does not run while the fragment is
        // paused.
        mHandler.removeCallbacks(mRefreshAppListTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // Clears the presenter's lists when the fragment is destroyed.
        mWorkAppPresenterImpl.clearAllAppList();
    }

    // 周期性刷新任务
    private final Handler mHandler = new Handler();
    /**
     * Each run refreshes and then re-posts itself after mIntervalPeriod. Removing callbacks first
     * keeps at most one post pending.
     */
    private final Runnable mRefreshAppListTask = new Runnable() {
        public void run() {
            mWorkAppPresenterImpl.refreshAppList();
            // repeat the task
            mHandler.removeCallbacks(mRefreshAppListTask);
            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event given to this listener.
        return true;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.back:
                FragmentTransaction transactionBack = this.getActivity().getSupportFragmentManager().beginTransaction();
                // The store fragment is created on the first back click and reused on later ones;
                // replace swaps whatever occupies R.id.showed_content.
                if (mFragmentWorkAppStore == null){
                    mFragmentWorkAppStore = new FragmentWorkAppStore();
                }
                transactionBack.replace(R.id.showed_content, mFragmentWorkAppStore);
                transactionBack.commit();
                break;
        }
    }
}
