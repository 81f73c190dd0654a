/*
 * Entry page for work apps. onViewCreated copies each cached installed app's "appName" into "name"
 * and stores the whole installed list as the current my-app list. On every onStart, the
 * presenter's lists are cleared and rebuilt. The result picks one of two layouts:
 * FragmentWorkNormal placed into showed_content, or a chooser button with a reminder. The chooser
 * button opens the app store edit screen. openApp either shows a toast for a null app or hands the
 * app to AccessAppHelper. The refresh handler task is cancelled in onPause.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.prefmanager.InstalledAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkBase;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作应用首页
 * 我的应用为空时显示选择应用按钮和提示，否则显示我的应用页面
 */
public class FragmentWorkMainPage extends FragmentWorkBase implements WorkAppView, AppAccessAuthView, View.OnTouchListener,View.OnClickListener {
    private final String TAG = "FragmentWorkMainPage";
    private Button mButtonShowWorkPage;
    private TextView mTextViewReminder;
    private WorkAppPresenterImpl mWorkAppPresenterImpl;

    private LinearLayout my_category_layout;
    private FragmentWorkNormal mFragmentWorkNormal;

    private ProgressDialog mRefreshDialog;

    long mIntervalPeriod;

    /**
     * Replaced on each onStart by the presenter's my-app list; its size decides which layout is
     * shown.
     */
    private List<Map>
            myFromPrefAppList = new ArrayList<>();

    // 周期性刷新任务
    private final Handler mHandler = new Handler();
    /**
     * Each run refreshes and then re-posts itself after mIntervalPeriod, which defaults to 0.
     * Removing callbacks first keeps at most one post pending.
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
    protected int getLayoutId() {
        return R.layout.fragment_work_main_page;
    }

    /**
     * Puts the given string under "args" in a new arguments bundle.
     */
    public static FragmentWorkMainPage newInstance(String args) {//创建实例并把参数放入arguments
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        FragmentWorkMainPage fragment = new FragmentWorkMainPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");

        mButtonShowWorkPage = (Button) view.findViewById(R.id.btn_choose_app_list);
        mTextViewReminder = (TextView) view.findViewById(R.id.text_view_my_app_reminder);
        my_category_layout = (LinearLayout) view.findViewById(R.id.my_category_layout);

        // 初始化PRESENTER
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);

        // onViewCreated runs before onStart, so this cache write happens before the first
        // initMyAppsList call. Any exception is printed and view setup continues. An exception
        // thrown part way through the loop leaves the earlier maps already changed.
        try {
            List<Map> cachedInstalledAppsList = InstalledAppPrefManager.getInstance(getContext()).getInstalledApps();
            // A null installed list skips the write and leaves the my-app cache as it was.
            if (cachedInstalledAppsList != null){
                // Each map gains a "name" equal to its "appName": {appName: "Mail"} becomes
                // {appName: "Mail", name: "Mail"}. A missing appName stores null, and a non-String
                // value throws ClassCastException, which is caught below.
                for (Map map : cachedInstalledAppsList) {
                    String appName = (String) map.get("appName");
                    map.put("name",appName);
                }

                // The full installed list, with the added names, becomes the current my-app list
                // of a new WorkAppInfo passed to cacheMyApps.
                WorkAppInfo workAppInfo = new WorkAppInfo();
                workAppInfo.setCurrentMyAppList(cachedInstalledAppsList);
                MyAppPrefManager.getInstance(IPlat4MApp.context()).cacheMyApps(workAppInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // This listener is attached only in the empty-list branch of onStart. The store edit
            // screen is opened with an empty bundle.
            case R.id.btn_choose_app_list:
                Bundle bundle = new Bundle();
                UIHelper.showWorkAppStoreEdit(this.getContext(), bundle);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the app store edit screen reloads the list and
        // can switch between the two layouts.
        mWorkAppPresenterImpl.clearAllAppList();
        mWorkAppPresenterImpl.initMyAppsList();
        myFromPrefAppList = mWorkAppPresenterImpl.getmMyAppList();
        // A non-empty list hides the chooser and embeds the normal page; an empty list shows the
        // chooser button and reminder.
        if (myFromPrefAppList.size() > 0) {
            mButtonShowWorkPage.setVisibility(View.GONE);
            mTextViewReminder.setVisibility(View.GONE);
            my_category_layout.setVisibility(View.VISIBLE);
            android.support.v4.app.FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            // Created once and reused on later starts; replace uses the activity's fragment
            // manager and targets R.id.showed_content.
            if (mFragmentWorkNormal == null) {
                mFragmentWorkNormal = new FragmentWorkNormal();
            }
            transaction.replace(R.id.showed_content, mFragmentWorkNormal);
            transaction.commit();
        } else {
            mButtonShowWorkPage.setVisibility(View.VISIBLE);
            mTextViewReminder.setVisibility(View.VISIBLE);
            my_category_layout.setVisibility(View.GONE);
            // The click listener is set only on this path, where the button is visible.
            mButtonShowWorkPage.setOnClickListener(this);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (!TextUtils.isEmpty(msg)) {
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
        new AlertDialog.Builder(getActivity())
                .setTitle("错误提示")
                .setMessage("会话过期或丢失，请重新登录")
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The only button is OK, which calls IPlat4MApp.exit.
                                IPlat4MApp.exit();
                            }
                        }).show();
    }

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
    }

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
    public void openApp(AppInfo appInfo) {
        // A null appInfo shows a long toast using the application context and opens nothing.
        if (appInfo == null) {
            Toast.makeText(getContext().getApplicationContext(), "您尚未授权访问！", Toast.LENGTH_LONG).show();
        } else {
            // Non-null apps go to a new AccessAppHelper bound to the host activity, with false as
            // its second argument.
            new AccessAppHelper(getActivity()).openApp(appInfo, false);
        }
    }
}
