/*
 * Shows the app store's list of other apps and app groups in a grid, and opens or downloads an app
 * when it is tapped. onViewCreated creates WorkAppPresenterImpl and starts either the logged-in or
 * the unauthenticated refresh. The presenter then calls back showOtherAppList, which turns its
 * maps into ChannelItems for an OtherAdapter. While the fragment is resumed, mHandler re-runs the
 * refresh every interval read from Iplat4mApplication, and onPause cancels it. A tap builds an
 * AppInfo for AppStatusPresenterImpl, whose answer comes back through openOrDownloadAPP. A pager
 * helper can also split an app list into ViewFlipper pages of nine icons, with one tick mark per
 * page that flings keep in step.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.Iplat4mApplication;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.view.HtmlActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.adapter.OtherAdapter;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.widget.MyGrid;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppStatusView;
import com.example.topnewgrid.view.OtherGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAppstoreOutside extends FragmentWorkBase implements WorkAppView,AppStatusView,
        GestureDetector.OnGestureListener, View.OnTouchListener
        ,AdapterView.OnItemClickListener
        ,View.OnClickListener{

    /**
     * Tag passed to every Log call in this class.
     */
    private final String TAG = "FragmentAppstoreOutside";

    /**
     * Page size used by refreshAppList; with the three columns set in getNewGridView, each page is
     * three rows of three icons.
     */
    private final int NUM_APP_INVIEW = 9;

    Intent mIntent = null;
    Bundle mBundle = null;
    String mAppDeviceType = "";
    String mInstallStatus = "";
    String mApkPath = "";
    String mAppName = "";

    /**
     * Thresholds checked by onFling. A swipe must travel more than 100 px along x and move faster
     * than 200 px/s to turn a page.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 200;

    /**
     * One GridView child per page, in the same order as the tick-mark children of mTickmarkLinear.
     */
    private ViewFlipper mFlipper;
    private LinearLayout mTickmarkLinear;

    TextView mTextViewAllApp;
    /**
     * Created lazily by showLoading and reused, hidden by hideLoading, and dismissed and dropped
     * in onDestroy.
     */
    private ProgressDialog mRefreshDialog;

    private GestureDetector mDetector;

    private FragmentWorkAppStoreEdit mFragmentWorkAppStoreEdit; //编辑界面
    private FragmentWorkNormal mFragmentWorkNormal;  //正常显示全部类型应用

    /**
     * Mvp
     */
    private WorkAppPresenterImpl mWorkAppPresenterImpl;


    private OtherGridView otherGridView;
    public OtherAdapter otherAdapter;

    /**
     * Refresh interval in milliseconds, read in onResume and reused by mRefreshAppListTask each
     * time it reschedules itself.
     */
    long mIntervalPeriod;


    /**
     * The instance returned is a FragmentWorkAppStore, with param1 stored in its arguments under
     * the key "args".
     */
    public static FragmentWorkAppStore newInstance(String param1) {
        Bundle bundle = new Bundle();
        bundle.putString("args", param1);
        FragmentWorkAppStore fragment = new FragmentWorkAppStore();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FragmentAppstoreOutside() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appstore_outside;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the open-app-store button is handled. It swaps the showed_content container to the
        // edit fragment without adding the transaction to the back stack.
        switch (id){
            case R.id.tv_open_app_store:
            {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Created on first click only, so repeated clicks put the same edit fragment
                // instance back into the container.
                if(mFragmentWorkAppStoreEdit == null){
                    mFragmentWorkAppStoreEdit = new FragmentWorkAppStoreEdit();
                }

                transaction.replace(R.id.showed_content,mFragmentWorkAppStoreEdit);
                transaction.commit();
                break;
            }

            default:
                break;

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG,"onViewCreated");

        // The presenter must exist before any callback or lifecycle method that uses it, including
        // onDestroy and the periodic refresh task.
        mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);

        // Logged in: the cached lists are cleared, my-app list is reloaded, converted into
        // userChannelList, and then a refresh is requested. Otherwise only the list visible
        // without login is refreshed.
        if (Iplat4mApplication.isMBSLoggedin) {
            mWorkAppPresenterImpl.clearAllAppList();
            mWorkAppPresenterImpl.initMyAppsList(); //显示我的应用列表
        /*
        获取我的应用列表
         */
            myFromPrefAppList = mWorkAppPresenterImpl.getmMyAppList();

            userChannelList = mWorkAppPresenterImpl.listMapToChannelList(myFromPrefAppList);

            mWorkAppPresenterImpl.refreshAppList(); //自动刷新我的应用列表
        } else {
            mWorkAppPresenterImpl.refreshUnAuthAppList();
        }

        otherGridView = (OtherGridView)view.findViewById(R.id.otherGridView);


        final Intent comeOutIntent = new Intent();
        comeOutIntent.setClass(getActivity(), HtmlActivity.class);

        final Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
        openGroupIntent.putExtra("BUNDLE_KEY_PAGE",SimpleBackPage.APPLISTINGROUP.getValue());
        // Taps on grid cells go to onItemClick, which checks the parent's id.
        otherGridView.setOnItemClickListener(this);
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void showLoading(String msg) {
        // A null or empty message shows no dialog at all, so callers pass text only when they want
        // the spinner.
        if(!TextUtils.isEmpty(msg)){

            if(mRefreshDialog == null){
                mRefreshDialog = new ProgressDialog(getActivity());
                mRefreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                mRefreshDialog.setIndeterminate(false);
            }

            // The message is set on every call, so a reused dialog shows the latest text.
            mRefreshDialog.setMessage(msg);
            mRefreshDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(mRefreshDialog != null){
            // cancel hides the dialog but keeps the reference, so the next showLoading reuses it.
            mRefreshDialog.cancel();
        }
    }

    @Override
    public void showError(EiInfo eiInfo) {

    }





    @Override
    public void showMyAppList(List<Map> myAppList, String msg) {

        // The list and message are ignored here; this callback only closes the loading dialog.
        hideLoading();
    }

    @Override
    public void showOtherAppList(List<Map> otherAppList, String msg) {
        hideLoading();
        // A null or empty list leaves the current adapter in place, but a non-empty msg is still
        // shown by the toast below.
        if (otherAppList != null && !otherAppList.isEmpty()) {
            // Unchecked cast through the raw List type; only count is taken from it, and the loop
            // reads entries from otherAppList directly.
            List<Map<String, String>> maplist = (List<Map<String, String>>) (List) otherAppList;
            int count = maplist.size();
            List<ChannelItem> mMoreApplist = new ArrayList<ChannelItem>();

            // Each map whose appName key is present becomes an app entry. A map with a non-empty
            // groupName becomes a folder entry, and any other map is skipped. Id and order id are
            // the position in the incoming list, so they can have gaps: for [app, {}, group], the
            // items get ids 0 and 2.
            for (int i = 0; i < count; i++) {
                ChannelItem navigate = new ChannelItem();
                navigate.setId(i);
                Map m = otherAppList.get(i);
                if (m.containsKey("appName")) {
                    String appName = (String) m.get("appName");
                    String appIcon = (String) m.get("appIcon");
                    String versionExternalNo = (String) m.get("versionExternalNo");
                    // This value is cast to String further down, so a non-String installStatus
                    // throws ClassCastException there.
                    Object installStatus = m.get("installStatus");
                    String appVersionPack = (String) m.get("appVersionPack");
                    String appDeviceType = (String)m.get("appDeviceType");
                    String appCode = (String) m.get("appCode");
                    String screen =(String) m.get("screen");
                    navigate.setName(appName);
                    navigate.setAppName(appName);
                    navigate.setAppIcon(appIcon);
                    navigate.setOrderId(i);
                    navigate.setSelected(0);
                    navigate.setInstallStatus((String)installStatus);
                    navigate.setAppVersionPack(appVersionPack);
                    navigate.setAppDeviceType(appDeviceType);
                    navigate.setAppCode(appCode);
                    navigate.setVersionExternalNo(versionExternalNo);
                    navigate.setImage(R.drawable.default_icon);
                    // Screen is copied only when it is not null, empty or blank, so the item keeps
                    // whatever default ChannelItem has.
                    if(!Utils.isNullEmptyBlank(screen)){
                        navigate.setScreen(screen);
                    }

                    mMoreApplist.add(navigate);
                } else if (m.containsKey("groupName")
                    && !TextUtils.isEmpty((String) m.get("groupName"))) {
                    // Group entries carry group fields instead of app fields and use the folder
                    // drawable, which is how the adapter can tell them apart.
                    String groupIcon = (String) m.get("groupIcon");
                    String groupCode = (String) m.get("groupCode");
                    String groupName = (String) m.get("groupName");

                    navigate.setName(groupName);
                    navigate.setAppIcon(groupIcon);
                    navigate.setOrderId(i);
                    navigate.setSelected(0);
                    navigate.setGroupName(groupName);
                    navigate.setGroupIcon(groupIcon);
                    navigate.setGroupCode(groupCode);
                    navigate.setImage(R.drawable.appfolder);
                    mMoreApplist.add(navigate);
                }
            }

        /*
        组内应用
         */
            mAppListInGroup = mWorkAppPresenterImpl.getmAppInGroupList();
            mWorkAppPresenterImpl.cacheGroupApps(); //缓存组内应用信息

            final Intent comeOutIntent = new Intent();
            comeOutIntent.setClass(getActivity(), HtmlActivity.class);

            final Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
            openGroupIntent.putExtra("BUNDLE_KEY_PAGE",SimpleBackPage.APPLISTINGROUP.getValue());

            // A new adapter replaces the previous one on every callback, built from this call's
            // list and the current isEditPage flag.
            otherAdapter = new OtherAdapter(getActivity(), mMoreApplist, isEditPage);
            otherGridView.setAdapter(otherAdapter);
        }

        // The message is shown even when the list was empty or null.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void addOneAppToMyAppList(ChannelItem channelItem) {
        //do nothing here for override
    }


    @Override
    public void rmOneAppFromMyAppList(Map oneApp) {
        //do nothing here for override
    }

    @Override
    public void showSessionExpiredDialog() {
        // The only button exits the whole application through Iplat4mApplication.exit, so the user
        // has to start again to log in.
        new AlertDialog.Builder(getActivity()).setTitle("错误提示").setMessage("会话过期或丢失，请重新登录").setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Iplat4mApplication.exit();
            }
        }).show();
    }


    /**
     * Replaced in showOtherAppList with the presenter's grouped app lists.
     */
    Map<String,List<Map>> mAppListInGroup = new HashMap<String, List<Map>>();

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG,"onResume");

        // When the session check fails, the expiry dialog is shown and no refresh is scheduled.
        if(checkUserSessionValid()){
            mIntervalPeriod = Iplat4mApplication.getCurrentIntervalPeriodLong();
            // An interval of zero turns periodic refresh off. Otherwise the first refresh runs one
            // full interval after resume, not immediately.
            if (mIntervalPeriod != 0) {
                mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
            }
        }

    }

    /**
     * Returns false only when logged in and the stored session is invalid; unauthenticated use
     * always passes. On false it closes the loading dialog and shows the expiry dialog.
     */
    private boolean checkUserSessionValid(){
        if(Iplat4mApplication.isMBSLoggedin && !UserSession.isUserSessionValid()){
            hideLoading();
            Log.v(TAG, "userSession:userName 为空！！");
            showSessionExpiredDialog();
            return false;
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG,"onPause");

        Log.v(TAG,"handler removeCallbacks ：" + " TimerTaskRunnable");
        // Stops the self-rescheduling refresh while the fragment is paused; onResume starts it
        // again.
        mHandler.removeCallbacks(mRefreshAppListTask);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.v(TAG,"onDestroy");
        // Relies on onViewCreated having created the presenter.
        mWorkAppPresenterImpl.clearAllAppList();
        if(mRefreshDialog != null){
            // Dismissed and nulled so a later showLoading builds a new dialog instead of reusing
            // one tied to the old activity.
            mRefreshDialog.dismiss();
            mRefreshDialog = null;
        }
        if(Iplat4mApplication.isMBSLoggedin){
            if(Iplat4mApplication.isMBSLoggedin){
            }
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the refresh
     * task runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Each run refreshes the list for the current login mode and then posts itself again after
     * mIntervalPeriod. Once the session check fails, it does not repost, which ends the cycle.
     */
    private final Runnable mRefreshAppListTask = new Runnable() {
        @Override
        public void run() {
            if (checkUserSessionValid()) {
            /*
            定期刷新我的应用列表，通过 Handler 的 postDelayed 方法再次调度
             */
                if (Iplat4mApplication.isMBSLoggedin) {
                    mWorkAppPresenterImpl.refreshAppList();
                } else {
                    mWorkAppPresenterImpl.refreshUnAuthAppList();
                }
                // Removing before posting keeps at most one pending copy of the task, even if
                // onResume had already queued one.
                mHandler.removeCallbacks(mRefreshAppListTask);
                mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
            }
        }
    };

    /**
     * Builds one GridView page per NUM_APP_INVIEW apps, plus a tick mark for each page. The anim
     * flag both adds the fade layout animation and makes the method close the loading dialog.
     */
    private void refreshAppList(final List<Map> myAppList, boolean anim) {

        Log.v(TAG,"refreshAppList");
        // A null list only closes the dialog, and only when anim is set.
        if (myAppList == null) {
            if (anim) {
                hideLoading();
            }
            return;
        }

        try {
            int appTotalNum;
            int numViews;

            appTotalNum = myAppList.size();
            Log.v("FragmentAppstoreOutside", "获取所有已安装的应用个数 : " + appTotalNum);
            // An empty list returns early, leaving the old pages in place; the finally block still
            // closes the dialog when anim is set.
            if (appTotalNum == 0) {
                return;
            }

            // Ceiling division: 18 apps give 2 pages, 20 apps give 20/9 + 1 = 3 pages, holding
            // 0–8, 9–17 and 18–19.
            if (appTotalNum % NUM_APP_INVIEW == 0) {
                numViews = appTotalNum / NUM_APP_INVIEW;
            } else {
                numViews = appTotalNum / NUM_APP_INVIEW + 1;
            }
            Log.d(TAG, "已安装的应用个数：" + appTotalNum + " numviews : " + numViews);

            // Old pages and tick marks are cleared first so rebuilt pages do not stack on top of
            // earlier ones.
            mFlipper.removeAllViewsInLayout();    //将之前布局界面去掉
            mTickmarkLinear.removeAllViewsInLayout();

            for (int i = 0; i < numViews; i++) {
                Log.d(TAG, "numViews : " + i);
                final List<Map> appList = new ArrayList<>();
                final ImageAdapter adapter = new ImageAdapter(getActivity(), appList);

                // The upper bound stops at appTotalNum, so the last page can hold fewer than nine
                // apps.
                for (int n = i * NUM_APP_INVIEW; n < (i + 1) * NUM_APP_INVIEW && n < appTotalNum; n++) {
                    Map m = myAppList.get(n);

                    // A map missing appName, appIcon or versionExternalNo throws
                    // NullPointerException on toString. The outer catch logs it, and no later
                    // pages are built.
                    String appName = m.get("appName").toString();
                    m.get("appIcon").toString();
                    String versionCode = m.get("versionExternalNo").toString();
                    int appCount;
                    try {
                        // A missing or non-numeric appCount falls back to zero instead of failing
                        // the page.
                        appCount = Integer.valueOf((String) m.get("appCount"));
                        Log.v(TAG, "当前应用 " + appName + " 待办任务数 appCount: " + appCount);

                    } catch (Exception e) {
                        Log.v("appCount " + "字符串 -> int " + "出错：", e.toString());
                        appCount = 0;
                    }

                    final int taskCount = appCount;

                    // Cached icons are expected at <app
                    // dir>/IconsCache/<appName>_<versionExternalNo>.png, for example Notes_3.png
                    // for appName "Notes" and version "3".
                    File dir = getActivity().getDir("IconsCache", Context.MODE_PRIVATE);
                    final String localPath = new StringBuilder().append(dir.getAbsolutePath())
                            .append(File.separator).append(appName).append("_").append(versionCode).append(".png").toString();
                    File icon = new File(localPath);
                    if (!icon.exists()) {
                        // When no cached file exists, a default drawable is stored under "icon" in
                        // the caller's own map, so the change stays in myAppList.
                        m.put("icon", getResources().getDrawable(R.drawable.default_icon));
                    }

                    /*
                    最终把应用信息收集到当前 list 中
                     */
                    appList.add(m);
                }


                // New grid per page; with anim it gets the fade layout animation.
                GridView gridView = getNewGridView(anim);

                gridView.setAdapter(adapter);

                mFlipper.addView(gridView);    // add gridview for horizontal

                View tickView = new View(getActivity()); // add tickmark
                // The first page's tick starts selected, matching the flipper, which shows its
                // first child after a rebuild.
                tickView.setBackgroundDrawable(i == 0 ? getResources()
                        .getDrawable(R.drawable.markpoint_sel) : getResources()
                        .getDrawable(R.drawable.markpoint));

                // Sizes are in pixels: each tick is 10×10 with a 5 px gap on its left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
                lp.leftMargin = 5;
                tickView.setLayoutParams(lp);

                mTickmarkLinear.addView(tickView);

                Log.d(TAG, "add view");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        } finally {
            // Runs on every path out of the try, including the early return for an empty list.
            if (anim) {
                hideLoading();
            }
        }
    }

    /*
    加载每屏的 GridView
     */
    private GridView getNewGridView(boolean anim) {

        // Fills the flipper page and shows three stretched columns with 10 px spacing between
        // cells.
        GridView gv = new GridView(getActivity());
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        if(anim) {
            // The drawing cache is kept for all purposes so the layout animation does not rebuild
            // it on each frame.
            gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_grid_fade));
            gv.setPersistentDrawingCache(GridView.PERSISTENT_ALL_CACHES);
        }

        gv.setLayoutParams(mlp);
        // A zero cache colour hint keeps the list background transparent while scrolling.
        gv.setCacheColorHint(0);
        gv.setGravity(Gravity.CENTER);
        gv.setHorizontalSpacing(10);
        gv.setVerticalSpacing(10);
        gv.setNumColumns(3);
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        return gv;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes every touch it receives and does nothing with it.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int indexView;
        // A leftward swipe shows the next page and a rightward swipe the previous one. ViewFlipper
        // wraps around, so a swipe past the last page returns to the first.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.left_in));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.left_out));
            mFlipper.showNext();
            // The page index is read back from the flipper instead of being counted, so the tick
            // mark stays right after wrapping.
            indexView = mFlipper.indexOfChild(mFlipper.getCurrentView());
            updateTickmark(indexView);
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.right_in));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.right_out));
            mFlipper.showPrevious();
            indexView = mFlipper.indexOfChild(mFlipper.getCurrentView());
            updateTickmark(indexView);
        } else {
            // Returning false for slow or short swipes leaves the event unhandled.
            return false;
        }
        return true;
    }

    /**
     * Selects the tick whose index matches the shown page and clears the rest, which assumes ticks
     * and pages were added in the same order.
     */
    private void updateTickmark(int indexView) {
        for (int i = 0; i < mTickmarkLinear.getChildCount(); i++) {
            Drawable drawable = i == indexView ? getResources().getDrawable(
                    R.drawable.markpoint_sel) : getResources().getDrawable(
                    R.drawable.markpoint);
            mTickmarkLinear.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    /**
     * 常用应用的更多
     */
    ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
    /**
     * 常用应用列表
     */
    ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

    ArrayList<ChannelItem> userChannelListInGroup = new ArrayList<ChannelItem>();
    /**
     * 表示是否正在拖动
     */
    boolean isMove = false;
    /**
     * 表示是否为编辑模式
     */
    boolean isEditPage = false;

    ChannelItem channelminglu = new ChannelItem();

    Bundle bundle = null;
    Intent intent = null;

    /*
    我的应用列表
     */
    private List<Map> myFromPrefAppList = new ArrayList<>();

    /**
     * Taken once when the fragment object is constructed.
     */
    UserSession userSession = UserSession.getUserSession();

    /**
     * 点击应用后查询应用状态，再决定打开或下载
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during an item move are dropped so they cannot start a second action.
        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.otherGridView:
                getView(view);
                // The tapped item's app and group fields are copied into an AppInfo. The status
                // request answers later through openOrDownloadAPP, not here.
                ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                Intent comeOutIntent = new Intent();
                comeOutIntent.setClass(getActivity(), HtmlActivity.class);
                AppInfo appInfo = new AppInfo();

                appInfo.setAppCode(channel.getAppCode());
                appInfo.setAppAuthType(channel.getAppAuthType());
                appInfo.setAppCount(channel.getAppCount());
                appInfo.setAppDeviceType(channel.getAppDeviceType());

                appInfo.setAppIcon(channel.getAppIcon());
                appInfo.setAppName(channel.getAppName());
                appInfo.setAppVersionPack(channel.getAppVersionPack());

                appInfo.setGroupCode(channel.getGroupCode());
                appInfo.setGroupIcon(channel.getGroupIcon());
                appInfo.setGroupName(channel.getGroupName());

                appInfo.setInstallStatus(channel.getInstallStatus());
                appInfo.setProjCode(channel.getProjCode());
                appInfo.setVersionExternalNo(channel.getVersionExternalNo());
                appInfo.setScreen(channel.getScreen());

                appStatusPresenter.getAppStatus(appInfo, true);
                break;
            default:
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView       点击的view
     * @param startLocation  起点
     * @param endLocation    终点
     * @param moveChannel
     * @param clickGridview
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation,
                          final ChannelItem moveChannel, final GridView clickGridview) {
        // A floating copy of the tapped view slides from startLocation to endLocation over 300 ms,
        // and isMove blocks clicks meanwhile. At the end the copy is removed. If the target grid
        // is a MyGrid the adapter's items are made visible; otherwise otherAdapter.remove() is
        // called.
        int[] initLocation = new int[2];
        // 获取传递过来的view对象的x和y坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的ITEM
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView,
                initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);

        moveAnimation.setDuration(300L); // 动画时间

        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fillAfter false, the floating copy does not stay drawn at the end point; it is
        // removed in onAnimationEnd anyway.
        moveAnimationSet.setFillAfter(false); // 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // 判断点击的是删除还是添加
                if (clickGridview instanceof MyGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                } else {
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }


    /**
     * Built at field initialisation with this fragment as its view, so its status answers arrive
     * in openOrDownloadAPP.
     */
    AppStatusPresenterImpl appStatusPresenter = new AppStatusPresenterImpl(this);

    @Override
    public void openOrDownloadAPP(int callMethod, AppStatus appStatus){
        // Code 0 opens or downloads the app through AppUtl, with an HtmlActivity intent ready for
        // it; nothing happens when the status has no AppInfo. Code 1 shows a maintenance toast,
        // and any other code is ignored.
        switch (callMethod){
            case 0:{
                AppInfo appInfo = appStatus.getAppInfo();
                if(appInfo!=null){
                    final Intent comeOutIntent = new Intent();
                    comeOutIntent.setClass(getActivity(), HtmlActivity.class);

                    AppUtl appUtl = new AppUtl();
                    appUtl.openOrDownloadAPP(appStatusPresenter,appInfo,getContext(),comeOutIntent);
                }

                break;
            }

            case 1:{
                // The application context is used so the long toast does not depend on this
                // fragment's activity.
                Toast.makeText(getContext().getApplicationContext(), "应用检修中，当前无法使用！", Toast.LENGTH_LONG).show();
                break;
            }

            default:
                break;
        }

    }

}
