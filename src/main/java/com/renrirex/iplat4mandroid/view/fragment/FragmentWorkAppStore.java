/*
 * Shows the work-app screen: a grid of the user's own apps and a grid of other apps and app
 * folders. It acts as the view for WorkAppPresenterImpl. The presenter loads data and calls back
 * into showOtherAppList, hideLoading, showError and showSessionExpiredDialog. Each load, whether
 * from the first view setup, pull-to-refresh or a repeating Handler timer, checks
 * Iplat4mApplication.isMBSLoggedin to choose the authorized or unauthorized list. The timer starts
 * in onResume through reflashListData and stops in onPause. A static instance is set in
 * onViewCreated and cleared in onDestroyView so other screens can reach the live fragment.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baosteel.lan.baseui.customview.pulltorefresh.QQRefreshHeader;
import com.android.baosteel.lan.baseui.customview.pulltorefresh.RefreshLayout;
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
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.view.widget.MyGrid;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.example.topnewgrid.view.OtherGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loadingdialog.LoadingDialogHelper;

public class FragmentWorkAppStore extends FragmentWorkBase implements WorkAppView, View.OnClickListener {

	private final String TAG = "FragmentWorkAppStore" ;
	/**
	 * Set to the fragment whose view was last created and reset to null in onDestroyView;
	 * getInstance creates a bare fragment when it is null.
	 */
	private static FragmentWorkAppStore mInstance = null;

	private MyGrid userGridView;
	/**
	 * Filled from the presenter's stored list only in logged-in mode, otherwise left empty; the
	 * same list is handed to MyAdapter each time the adapter is rebuilt.
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private OtherGridView otherGridView;

	boolean isEditPage = false;
	public MyAdapter userAdapter;
	public OtherAdapter otherAdapter;

	Bundle bundle = null;
	Intent intent = null;

	private List<Map> myFromPrefAppList = new ArrayList<>();
	UserSession userSession = UserSession.getUserSession();
	/**
	 * Replaced with the presenter's grouped apps once the other-app list arrives, then passed to
	 * the rebuilt MyAdapter.
	 */
	Map<String, List<Map>> mAppListInGroup = new HashMap<>() ;
	TextView mTextViewAllApp ;
	/**
	 * Delay in milliseconds for postDelayed, read from the application in reflashListData; zero
	 * means the timer is not started.
	 */
	long mIntervalPeriod;
    private RefreshLayout refreshLayout ;

	private WorkAppPresenterImpl mWorkAppPresenterImpl;

    /**
     * Bound to the Looper of the thread that constructs the fragment, so the refresh task runs on
     * that thread.
     */
    private final Handler mHandler = new Handler();

    // Periodically refreshes the app list and reschedules itself while the session stays valid
    private final Runnable mRefreshAppListTask = new Runnable() {
        @Override
        public void run() {
            // When the session has expired, checkUserSessionValid shows the dialog and returns
            // false, so the task is not posted again and the timer ends.
            if ( checkUserSessionValid() ) {
	            if (Iplat4mApplication.isMBSLoggedin) {
		            mWorkAppPresenterImpl.refreshAppList();
	            } else {
		            mWorkAppPresenterImpl.refreshUnAuthAppList();
	            }
	            // Removing first keeps at most one pending copy of the task, even if another post
	            // is still queued.
	            mHandler.removeCallbacks(mRefreshAppListTask);
	            mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
            }
        }
    };

	/**
	 * Stores the argument under "args"; nothing in this class reads it back.
	 */
	public static FragmentWorkAppStore newInstance(String args) {
		Bundle state = new Bundle();
		state.putString("args", args);
		FragmentWorkAppStore fragment = new FragmentWorkAppStore();
		fragment.setArguments(state);
		return fragment;
	}

	/**
	 * Returns the fragment registered in onViewCreated, or a new one with no view yet when none is
	 * registered.
	 */
	public static FragmentWorkAppStore getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentWorkAppStore();
		}
		return mInstance;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_work_app_store;
	}

	TextView mTvAppStore ;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the edit label is handled; it switches FragmentWorkAppStoreMain into its edit mode.
		switch (id) {
			case R.id.tv_open_app_store: {
                FragmentWorkAppStoreMain.getInstance().onWorkEdit();
				break;
			}
		}

	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");
		mInstance = this;
		mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);

        // In logged-in mode the stored list is converted before the adapter is built below, so the
        // first grid shows cached apps while refreshAppList fetches new data.
        if (Iplat4mApplication.isMBSLoggedin) {
	        mWorkAppPresenterImpl.clearAllAppList();
	        mWorkAppPresenterImpl.initMyAppsList();
	        myFromPrefAppList = mWorkAppPresenterImpl.getmMyAppList();
	        userChannelList = mWorkAppPresenterImpl.listMapToChannelList(myFromPrefAppList);
            mWorkAppPresenterImpl.refreshAppList();
        }else {
            mWorkAppPresenterImpl.refreshUnAuthAppList();
        }

		userGridView = (MyGrid) view.findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) view.findViewById(R.id.otherGridView);
		mTextViewAllApp = (TextView) view.findViewById(R.id.more_category_text);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.view_refresh);

		// The pull-to-refresh gesture reloads through the same logged-in branch as the timer.
		if (refreshLayout != null) {
			refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh(boolean isPullDownRefresh) {
					if (Iplat4mApplication.isMBSLoggedin) {
						mWorkAppPresenterImpl.refreshAppList();
					} else {
						mWorkAppPresenterImpl.refreshUnAuthAppList();
					}
				}
			});
		}

		QQRefreshHeader header = new QQRefreshHeader(getContext());
		refreshLayout.setRefreshHeader(header);


		// The HtmlActivity intent and the SimpleBackActivity intent carrying the APPLISTINGROUP
		// page value are both passed to MyAdapter.
		Intent comeOutIntent = new Intent();
		comeOutIntent.setClass(getActivity(), HtmlActivity.class);
		Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
		openGroupIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
		// The first adapter gets the user-session bundle from Utils; the rebuild in
		// showOtherAppList passes the group map in the same argument position.
		userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, userSession, comeOutIntent, Utils.getUserSessionBundle(getContext()), openGroupIntent);

		userGridView.setAdapter(userAdapter);

        // Items in the other-app grid get no click listener.
        otherGridView.setOnItemClickListener(null);

		mTvAppStore = (TextView) view.findViewById(R.id.tv_open_app_store);
		mTvAppStore.setOnClickListener(this);
		mTvAppStore.setVisibility(View.VISIBLE);
		// The label reads "Edit".
		mTvAppStore.setText("编辑");
	}

	@Override
	public void showLoading(String msg) {
		LoadingDialogHelper.showLoadingView(getContext());
	}
	@Override
	public void hideLoading() {
		LoadingDialogHelper.dismissLoadingView();
		refreshLayout.refreshComplete();
	}
	@Override
	public void showError(EiInfo eiInfo) {
		refreshLayout.refreshComplete();
	}

	@Override
	public void showMyAppList(List<Map> myAppList, String msg) {
		hideLoading();
	}

	@Override
	public void showOtherAppList(List<Map> otherAppList, String msg) {

		hideLoading();

		// A null or empty list leaves both grids as they are, but msg is still shown below.
		if (otherAppList != null && !otherAppList.isEmpty()) {
			int count = otherAppList.size();
			ArrayList<ChannelItem> mMoreApplist = new ArrayList<ChannelItem>();

			// Entries with appName become app items with default_icon, and entries with a
			// non-empty groupName become folder items. All other entries are skipped. Id and
			// orderId come from the source index, so skips leave gaps: for [app, {groupName:""},
			// app] the items get ids 0 and 2.
			for (int i = 0; i < count; i++) {
				ChannelItem navigate = new ChannelItem();
				navigate.setId(i);
				Map m = (Map) otherAppList.get(i);
				if (m.containsKey("appName")) {
					String appName = (String) m.get("appName");
					String appIcon = (String) m.get("appIcon");
                    String versionExternalNo = (String)m.get("versionExternalNo");
					Object installStatus  = ((Map) otherAppList.get(i)).get("installStatus");
					String appVersionPack = (String) m.get("appVersionPack");
                    String appDeviceType = (String) m.get("appDeviceType");
                    String appCode = (String) m.get("appCode");
                    String screen = (String) m.get("screen");
					navigate.setName(appName);
					navigate.setAppName(appName);
					navigate.setAppIcon(appIcon);
					navigate.setOrderId(i);
					navigate.setSelected(0);
					navigate.setInstallStatus((String) installStatus);
					navigate.setAppVersionPack(appVersionPack);
                    navigate.setAppDeviceType(appDeviceType);
                    navigate.setAppCode(appCode);
                    navigate.setVersionExternalNo(versionExternalNo);
                    // Screen is set only when the value is not null, empty or blank.
                    if (!Utils.isNullEmptyBlank(screen)) {
                        navigate.setScreen(screen);
                    }

					navigate.setImage(R.drawable.default_icon);
					mMoreApplist.add(navigate);

				} else if (m.containsKey("groupName")) {
					String groupName = (String) m.get("groupName");
					if (TextUtils.isEmpty(groupName)) {
						continue;
					}

					String groupIcon = (String) m.get("groupIcon");
					String groupCode = (String) m.get("groupCode");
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

            // Group contents are fetched and cached after the list is parsed; MyAdapter is then
            // rebuilt with them so folders in the user grid can open.
            mAppListInGroup = mWorkAppPresenterImpl.getmAppInGroupList();
            mWorkAppPresenterImpl.cacheGroupApps();
            Intent comeOutIntent = new Intent();
            comeOutIntent.setClass(getActivity(), HtmlActivity.class);
            Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
            openGroupIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
            userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, userSession, comeOutIntent, mAppListInGroup, openGroupIntent);
            userGridView.setAdapter(userAdapter);

			// isEditPage stays false in this class, so this adapter is always built in non-edit
			// mode.
			otherAdapter = new OtherAdapter(getActivity(), mMoreApplist, isEditPage);
			otherGridView.setAdapter(otherAdapter);
		}

		// The server message is toasted whether or not the list had entries.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void addOneAppToMyAppList(ChannelItem channelItem) {

	}

	@Override
	public void rmOneAppFromMyAppList(Map oneApp) {

	}

	@Override
	public void showSessionExpiredDialog() {
		// The dialog reports an expired or lost session and asks the user to log in again; OK
		// calls Iplat4mApplication.exit.
		new AlertDialog.Builder(getActivity()).setTitle("错误提示")
				.setMessage("会话过期或丢失，请重新登录")
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() { //设置确定按钮
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Iplat4mApplication.exit();
					}

				}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
        Log.v(TAG, "onResume");
        // Each resume re-reads the interval and schedules the timer again; onPause cancels it.
        reflashListData();
	}

    /**
     * Posts without removing first, so it relies on onPause having cleared any pending task.
     */
    public void reflashListData(){
	    if ( checkUserSessionValid() ) {
		    mIntervalPeriod = Iplat4mApplication.getCurrentIntervalPeriodLong();
		    if (mIntervalPeriod != 0L ) {
			    mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
		    }
	    }
    }

	/**
	 * A session counts as invalid only in logged-in mode, and unauthenticated mode always passes.
	 * On failure it closes the indicators and shows the expired-session dialog as a side effect.
	 */
	private boolean checkUserSessionValid() {
		if (Iplat4mApplication.isMBSLoggedin && !UserSession.isUserSessionValid() ){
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
		Log.v(TAG, "onPause");
        Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
        // Cancels the pending refresh so no reload runs while the fragment is paused.
        mHandler.removeCallbacks(mRefreshAppListTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.v(TAG, "onDestroy");
     }

    private GridView getNewGridView(boolean isAnimationEnabled) {
        GridView gv = new GridView(getActivity());

        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (isAnimationEnabled) {
            LayoutAnimationController a = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_grid_fade);
            gv.setLayoutAnimation(a);
            gv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
        }
        gv.setLayoutParams(mlp);
        gv.setCacheColorHint(0x00000000);
        gv.setGravity(Gravity.CENTER);
        gv.setHorizontalSpacing(10);
        gv.setVerticalSpacing(10);
        gv.setNumColumns(3);
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        return gv;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the static reference stops getInstance from returning a fragment whose view is
		// gone.
		mInstance = null;
	}
}
