/*
 * Shows the user's saved work apps in a grid, or swaps in an embedded main-page fragment when
 * nothing is saved. On each start the fragment has the presenter clear and reload the saved list,
 * then reads that list back. A non-empty list becomes channel items bound through a new MyAdapter,
 * and a server refresh is requested. The refreshed list comes back through showMyAppList, which
 * rebinds the grid. Pull-to-refresh and a handler-posted repeating task call the same presenter
 * refresh; the task is only pending between onResume and onPause, and it stops rescheduling once
 * the session check fails.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.ui.adapter.MyAdapter;
import com.renrirex.iplat4mandroid.ui.adapter.OtherAdapter;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.util.widget.MyGrid;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkBase;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的应用 - 正常运行时，显示用户的预设的工作App list
 */
public class FragmentWorkNormal extends FragmentWorkBase implements WorkAppView, View.OnTouchListener,View.OnClickListener {

    private final String TAG = "FragmentWorkNormal";

    // 视图
    UserSession userSession = UserSession.getUserSession();
    private MyGrid userGridView;// 用户选择的menu项
    public OtherAdapter otherAdapter;// menu的adapter
    public MyAdapter userAdapter;// menu的adapter
    /**
     * This field is replaced by a new list on each load rather than changed in place, so each
     * adapter keeps the list it was built with.
     */
    ArrayList<ChannelItem> userChannelList = new ArrayList<>();// 绑定MyAdapter，用户选择的menu项的数据源
    private RefreshLayout refreshLayout;
    boolean isMove = false;
    /**
     * Passed to every MyAdapter built here; no code in this class changes it from its initial
     * false.
     */
    boolean isEditPage = false;//是否显示为可编辑页面
    TextView mTvAppStore;

    Bundle bundle = null;
    Intent intent = null;

    private WorkAppPresenterImpl mWorkAppPresenterImpl;

    private List<Map> myFromPrefAppList = new ArrayList<>();
    Map<String,List<Map>> mAppListInGroup = new HashMap<>();

    private final Handler mHandler = new Handler();
    /**
     * Delay in milliseconds handed to Handler.postDelayed, re-read from the app on each onResume;
     * zero means no timed refresh is scheduled.
     */
    long mIntervalPeriod;

    /**
     * Kept across onStart calls so an empty saved list reuses the same main-page fragment instead
     * of creating a new one each time.
     */
    FragmentWorkMainPage fragmentWorkMainPage;

    /**
     * Stores the argument under the "args" key; nothing in this class reads it back.
     */
    public static FragmentWorkNormal newInstance(String args) {
        //这个方法用于创建这个类自己的实例对象
        Bundle bundle = new Bundle();
        bundle.putString("args", args);//这里把传递进来的参数直接放进bundle内
        FragmentWorkNormal   fragment = new FragmentWorkNormal();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_app_store:
                //进入Work应用商店
                Bundle bundle = new Bundle();
                UIHelper.showWorkAppStoreEdit(getContext(),bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.v(TAG, "onViewCreated");

        // Must be set here because onStart, the refresh listener and the timed task all call the
        // presenter without a null check.
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);

        userGridView = (MyGrid) view.findViewById(R.id.userGridView);
        mTvAppStore = (TextView) view.findViewById(R.id.tv_open_app_store);
        mTvAppStore.setOnClickListener(this);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.view_refresh);
        if (refreshLayout != null) {
            refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(boolean pullToRefresh) {
                    // The pullToRefresh flag is ignored; completion comes back through
                    // hideLoading, which ends the header animation.
                    mWorkAppPresenterImpl.refreshAppList();
                }
            });
        }
        QQRefreshHeader header = new QQRefreshHeader(getContext());
        refreshLayout.setRefreshHeader(header);
    }

    @Override
    public void onStart() {
        super.onStart();

        //取消显示所有，恢复只有我的应用。
        mWorkAppPresenterImpl.clearAllAppList();

        // The order matters: clearAllAppList empties the presenter's lists, initMyAppsList refills
        // the saved list, and only then does getmMyAppList return the current saved apps.
        mWorkAppPresenterImpl.initMyAppsList();

        myFromPrefAppList = mWorkAppPresenterImpl.getmMyAppList();

        // An empty saved list skips the grid entirely and shows the main-page fragment in
        // R.id.showed_content; no server refresh is started in that case.
        if (myFromPrefAppList.size() == 0) {
            //判断预存Prefers为空，加载默认的AppStore页面。
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (fragmentWorkMainPage == null){
                fragmentWorkMainPage = new FragmentWorkMainPage();
            }

            fragmentTransaction.replace(R.id.showed_content, fragmentWorkMainPage);
            fragmentTransaction.commit();

        }else {
            userChannelList = mWorkAppPresenterImpl.listMapToChannelList(myFromPrefAppList);// listmap 变为board的URL

            Intent directIntent = new Intent();
            directIntent.setClass(getActivity(), HtmlActivity.class);
            Bundle itemBundle = Utils.getUserSessionBundle(getContext());

            Intent mySimpleBackIntent = new Intent(getActivity(), SimpleBackActivity.class);
            // Each adapter gets a SimpleBackActivity intent carrying the APPLISTINGROUP page value
            // under "BUNDLE_KEY_PAGE".
            mySimpleBackIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());

            userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, mySimpleBackIntent);

            userGridView.setAdapter(userAdapter);
            mTvAppStore.setVisibility(View.VISIBLE);

            //显示完默认程序的缓存之后，开始从服务器上获取新的，
            mWorkAppPresenterImpl.refreshAppList();

        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch event delivered to this listener.
        return true;
    }

    public boolean onDown(MotionEvent e) {

        return false;
    }

    public void onLongPress(MotionEvent e) {
    }


    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
        // Called by the presenter, by showMyAppList and by a failed session check, so a refresh
        // spinner is closed on each of these paths.
        refreshLayout.refreshComplete();
    }

    @Override
    public void showError(EiInfo eiInfo) {

    }


    @Override
    public void showMyAppList(List<Map> appList, String msg) {
        hideLoading();
        //在我的设置中显示
        if (appList != null) {
            // A null list only ends the loading state and leaves the current grid as it was.
            userChannelList = mWorkAppPresenterImpl.listMapToChannelList(appList);
            Intent directIntent = new Intent();
            directIntent.setClass(getActivity(), HtmlActivity.class);
            Bundle itemBundle = Utils.getUserSessionBundle(getContext());

            Intent mySimpleBackIntent = new Intent(getActivity(), SimpleBackActivity.class);
            mySimpleBackIntent.putExtra("BUNDLE_KEY_PAGE",SimpleBackPage.APPLISTINGROUP.getValue());

            userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, mySimpleBackIntent);

            // A new adapter replaces the old one instead of updating its data, so the notify call
            // that follows only redraws the new adapter.
            userGridView.setAdapter(userAdapter);

            userAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showOtherAppList(List<Map> appList, String msg) {
        //无数据处理；
    }


    @Override
    public void addOneAppToMyAppList(ChannelItem myApp) {

    }

    @Override
    public void rmOneAppFromMyAppList(Map myApp) {

    }

    @Override
    public void showSessionExpiredDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("错误提示").setMessage("会话过期或丢失，请重新登录").setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){

                // The dialog's only button exits the app, and the dialog offers no other way out.
                IPlat4MApp.exit();
            }
        }).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");

        if (this.checkUserSessionValid()) {
            // With an interval of, say, 300000, the first timed refresh runs five minutes after
            // resume and then every five minutes until onPause.
            mIntervalPeriod = IPlat4MApp.getCurrentIntervalPeriodLong();
            /**
             * try to refresh the apps per session start
             */
            if (mIntervalPeriod != 0) {
                mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
            }
        }
    }

    /**
     * Returns true when the app is not in MBS-logged mode. In that mode an invalid session closes
     * the spinner, shows the expiry dialog and returns false.
     */
    private boolean checkUserSessionValid() {

        if (IPlat4MApp.isMBSLogged) {

            if (UserSession.isUserSessionValid()) {
                return true;
            } else {
                hideLoading();
                Log.v(TAG, "userSession:userName 为空！！");
                showSessionExpiredDialog();

                return false;
            }

        } else {
            return true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");

        Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
        // Removing the pending task here stops the refresh chain while the fragment is not in the
        // foreground, since the task only reschedules itself.
        mHandler.removeCallbacks(mRefreshAppListTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    // 定时刷新应用列表，每隔 mIntervalPeriod 重新执行一次
    private final Runnable mRefreshAppListTask = new Runnable() {
        @Override
        public void run() {

            if (checkUserSessionValid()) {
                mWorkAppPresenterImpl.refreshAppList();
                // Removing before posting leaves at most one pending copy of the task. If the
                // session check fails, nothing is reposted and the chain ends.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, mIntervalPeriod);
            }
        }
    };

}
