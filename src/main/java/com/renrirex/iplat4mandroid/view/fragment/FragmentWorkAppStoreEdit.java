/*
 * Lets the user arrange their app list on two grids: the user's chosen apps (userGridView over
 * userChannelList) and the other available apps (otherGridView over mMoreApplist). onCreateView
 * builds a WorkAppPresenterImpl and loads the lists through it, and the presenter calls back into
 * showOtherAppList to fill mMoreApplist. Tapping a cell moves that item to the other grid with a
 * short flight animation, and isMove blocks further taps until the animation ends. Tapping the
 * finish text calls refleshData, which hands the user list to the presenter and switches
 * FragmentWorkAppStoreMain to the store page. While the fragment is resumed, a Handler re-posts a
 * refresh task every mIntervalPeriod milliseconds.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.ReflectBeanUtils;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.ui.adapter.MyAdapter;
import com.renrirex.iplat4mandroid.ui.adapter.OtherAdapter;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mandroid.util.widget.MyGrid;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4m_base.utils.widget.MyGridView.OtherGridView;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkBase;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkAppStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.renrirex.iplat4m_base.utils.widget.loadingdialog.LoadingDialogHelper;

public class FragmentWorkAppStoreEdit extends FragmentWorkBase implements WorkAppView, GestureDetector.OnGestureListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Minimum horizontal travel in pixels for onFling to count a swipe; for example, a drag from
	 * x=400 to x=250 covers 150 and qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 100;

	/**
	 * Minimum absolute horizontal fling velocity, as reported by GestureDetector, that a swipe
	 * must also exceed.
	 */
	private static final int FLING_MIN_VELOCITY = 200;

	private final String TAG = "AppStoreEdit";
	/**
	 * Shared instance returned by getInstance. onCreateView sets it to whichever instance built
	 * the view, and onDestroyView clears it, so the next getInstance call creates a fresh
	 * fragment.
	 */
	private static com.renrirex.iplat4mandroid.view.fragment.FragmentWorkAppStoreEdit mInstance = null;
	private ViewFlipper mFlipper;
	private LinearLayout mTickmarkLinear;
	private GestureDetector mDetector;
	/**
	 * When logged in, requestData replaces this list with the presenter's converted saved list.
	 * That must happen before userAdapter is built, because the adapter receives this reference.
	 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	public MyAdapter userAdapter;
	public OtherAdapter otherAdapter;
	private MyGrid userGridView;
	private OtherGridView otherGridView;
	boolean isMove = false;
	/**
	 * Passed to both adapters at construction.
	 */
	boolean isEditPage = true;
	TextView mTvAppStore;
	private WorkAppPresenterImpl mWorkAppPresenterImpl;
	private FragmentWorkAppStore mFragmentWorkAppStore;
	private List<Map> mMyAppList = new ArrayList();
	private List<Map> mOtherAppList = new ArrayList<>();
	private List<Map> myFromPrefAppList = new ArrayList();
	UserSession userSession = UserSession.getUserSession();
	List<ChannelItem> mMoreApplist = new ArrayList<>();
	/**
	 * Refresh period in milliseconds, read in onResume; zero means the periodic refresh is never
	 * started.
	 */
	long mIntervalPeriod;
	private final Handler mHandler = new Handler();

	public static FragmentWorkAppStoreEdit getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentWorkAppStoreEdit();
		}
		return mInstance;
	}

	/**
	 * 定时请求当前账号的有权限应用列表
	 */
	private final Runnable mRefreshAppListTask = new Runnable() {
		// Stops rescheduling itself once checkUserSessionValid fails, which also shows the
		// expired-session dialog.
		public void run() {
			if (checkUserSessionValid()) {
				if (IPlat4MApp.isMBSLogged) {
					mWorkAppPresenterImpl.refreshAppList();
				} else {
					mWorkAppPresenterImpl.refreshUnAuthAppList();
				}
				// Removing any pending copy before posting keeps at most one refresh queued, even
				// if onResume posted one as well.
				mHandler.removeCallbacks(mRefreshAppListTask);
				mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
			}
		}
	};

	@Override
	public void showLoading(String msg) {
		LoadingDialogHelper.showLoadingView(getContext());
	}

	@Override
	public void hideLoading() {
		LoadingDialogHelper.dismissLoadingView();
	}

	@Override
	public void showError(EiInfo eiInfo) {

	}

	@Override
	public void showMyAppList(List<Map> myAppList, String msg) {

	}

	/**
	 * Rebuilds mMoreApplist in place rather than replacing it, since otherAdapter holds that same
	 * list. For a null or empty result, the previous items stay and only the message is shown.
	 */
	@Override
	public void showOtherAppList(List<Map> otherAppList, String msg) {
		mOtherAppList = otherAppList;
		hideLoading();

		if (otherAppList != null && !otherAppList.isEmpty()) {
			List<Map<String, String>> maplist = (List<Map<String, String>>) (List) otherAppList;
			int count = maplist.size();
			mMoreApplist.clear();
			for (int i = 0; i < count; i++) {
				ChannelItem navigate = new ChannelItem();
				// Id and orderId use the source index, so skipped maps leave gaps; for example,
				// [app, {}, group] yields ids 0 and 2.
				navigate.setId(i);
				Map appMap = otherAppList.get(i);
				// Maps with appName become app cells with the default icon; maps with a non-empty
				// groupName become folder cells; any other map is skipped.
				if (appMap.containsKey("appName")) {
					String appName = (String) appMap.get("appName");
					String appIcon = (String) appMap.get("appIcon");
					String versionExternalNo = (String) appMap.get("versionExternalNo");
					Object installStatus = appMap.get("installStatus");
					String appVersionPack = (String) appMap.get("appVersionPack");
					String appDeviceType = (String) appMap.get("appDeviceType");
					String appCode = (String) appMap.get("appCode");
					String screen = (String) appMap.get("screen");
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
					// The screen value is stored only when it is non-blank, leaving the item's
					// default otherwise.
					if (!Utils.isNullEmptyBlank(screen)) {
						navigate.setScreen(screen);
					}
					navigate.setImage(R.drawable.default_icon);
					mMoreApplist.add(navigate);
				} else if (appMap.containsKey("groupName")) {
					if (!TextUtils.isEmpty((String) appMap.get("groupName"))) {
						String groupIcon = (String) appMap.get("groupIcon");
						String groupCode = (String) appMap.get("groupCode");
						String groupName = (String) appMap.get("groupName");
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

			}

			Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
			openGroupIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());

			userAdapter.notifyDataSetChanged();
			otherAdapter.notifyDataSetChanged();
		}

		// The message is toasted whether or not the list was empty.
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
		// Confirming the dialog exits the whole application through IPlat4MApp.exit.
		new AlertDialog.Builder(getActivity())
				.setTitle("错误提示")
				.setMessage("会话过期或丢失，请重新登录")
				.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						IPlat4MApp.exit();
					}
				}).show();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.v(TAG, "onCreatedView");
		View view = inflater.inflate(R.layout.fragment_work_app_store_edit, container, false);
		// Makes a framework-created instance the shared one too, so getInstance callers reach the
		// fragment that owns this view.
		mInstance = this;
		mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
		// Runs before the adapters are created so that userChannelList already holds the saved
		// apps when MyAdapter receives it.
		requestData();
		mDetector = new GestureDetector(this);

		userGridView = (MyGrid) view.findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) view.findViewById(R.id.otherGridView);

		// This intent is handed to MyAdapter together with the APPLISTINGROUP page value.
		Intent openGroupIntent = new Intent(getActivity(), SimpleBackActivity.class);
		openGroupIntent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
		userAdapter = new MyAdapter(getActivity(), userChannelList, isEditPage, openGroupIntent);
		userGridView.setAdapter(userAdapter);
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
		mTvAppStore = (TextView) view.findViewById(R.id.tv_finish_or_edit);
		mTvAppStore.setOnClickListener(this);
		otherAdapter = new OtherAdapter(getActivity(), mMoreApplist, isEditPage);
		otherGridView.setAdapter(otherAdapter);

		return view;
	}

	/**
	 * Logged-in mode clears the presenter lists, loads the saved list into userChannelList, then
	 * asks for a server refresh. Unauthenticated mode only requests the unauthenticated list, so
	 * userChannelList stays empty.
	 */
	private void requestData() {
		if (IPlat4MApp.isMBSLogged) {
			mWorkAppPresenterImpl.clearAllAppList();
			mWorkAppPresenterImpl.initMyAppsList();
			myFromPrefAppList = mWorkAppPresenterImpl.getmMyAppList();
			userChannelList = mWorkAppPresenterImpl.listMapToChannelList(myFromPrefAppList);
			mWorkAppPresenterImpl.refreshAppList();
		} else {
			mWorkAppPresenterImpl.refreshUnAuthAppList();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tv_finish_or_edit:
				refleshData();
				break;
			default:
				break;
		}
	}

	/**
	 * Order matters: the presenter must receive the current grid contents before cacheMyApps and
	 * downLoadMyApps use them, and the page switch comes last.
	 */
	public void refleshData() {
		channelListToWorkAPPInfo(userChannelList);
		mWorkAppPresenterImpl.cacheMyApps();
		mWorkAppPresenterImpl.downLoadMyApps(getActivity());
		((FragmentWorkAppStoreMain) (FragmentWorkAppStoreMain.getInstance())).onWorkFinish();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The first refresh fires one full interval after resume; the initial load already
		// happened in onCreateView.
		if (checkUserSessionValid()) {
			mIntervalPeriod = IPlat4MApp.getCurrentIntervalPeriodLong();
			if (mIntervalPeriod != 0) {
				mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
			}
		}
	}

	/**
	 * Only the logged-in mode can fail: an invalid UserSession there hides loading, shows the
	 * expiry dialog and returns false. Unauthenticated mode is always valid.
	 */
	private boolean checkUserSessionValid() {
		boolean isValid = true;
		if (IPlat4MApp.isMBSLogged && !UserSession.isUserSessionValid()) {
			hideLoading();
			Log.v(TAG, "userSession:userName 为空！！");
			showSessionExpiredDialog();
			isValid = false;
		}
		return isValid;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
		// Stops the periodic refresh while the fragment is not in the foreground.
		mHandler.removeCallbacks(mRefreshAppListTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 当前手势是否为左右滑动
		boolean leftRightSwitch = true;
		// A leftward swipe (start x greater than end x) advances to the next flipper page; a
		// rightward one goes back. Both then highlight the matching tick mark.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
			mFlipper.showNext();
			int indexView = mFlipper.indexOfChild(mFlipper.getCurrentView());
			updateTickmark(indexView);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_out));
			mFlipper.showPrevious();
			int indexView = mFlipper.indexOfChild(mFlipper.getCurrentView());
			updateTickmark(indexView);
		} else {
			// Returning false leaves gestures that are too short or too slow unconsumed.
			leftRightSwitch = false;
		}
		return leftRightSwitch;
	}

	/**
	 * Gives the child at indexView the selected dot and every other tick-mark child the plain dot.
	 */
	private void updateTickmark(int indexView) {
		for (int i = 0; i < mTickmarkLinear.getChildCount(); i++) {
			Drawable drawable = (i == indexView ? getResources()
					.getDrawable(R.drawable.markpoint_sel) : getResources().getDrawable(R.drawable.markpoint));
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

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

		//如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
			case R.id.userGridView:
				// When getView returns null, no move or animation happens.
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((MyAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
					// The target grid's cells are hidden and the item is appended first, so a new
					// last cell exists whose window position serves as the animation end point.
					otherAdapter.setVisible(false);
					//添加到最后一个
					otherAdapter.addItem(channel);
					// The 50 ms delay lets the grid lay out the appended cell before its location
					// is read. Any exception in this block is swallowed, and the move is
					// abandoned.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								int[] endLocation = new int[2];
								//获取终点的坐标
								otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
								// Only marks the source position; the actual removal happens in
								// MoveAnim's onAnimationEnd through userAdapter.remove.
								userAdapter.setRemove(position);
							} catch (Exception localException) {
							}
						}
					}, 50L);

				}
				break;
			case R.id.otherGridView:
				boolean isDownLoad = false;
				final ChannelItem item = ((OtherAdapter) parent.getAdapter()).getItem(position);
				String appCode = item.getAppCode();
				String appDeviceType = item.getAppDeviceType();

				// Only native apps are checked for installation, because device types starting
				// with "H" skip the check; a missing device type counts as native.
				if (appCode != null && !appCode.trim().isEmpty() && (appDeviceType == null || !appDeviceType.startsWith("H"))) {
					// A download is offered only when no installed package matches appCode.
					isDownLoad = !IPlat4MApp.getPkgHelper().isApkExists(appCode);
				}
				if (isDownLoad) {
					AlertDialog alert = new AlertDialog.Builder(getContext())
							.setIcon(R.mipmap.baowu_icon)
							.setTitle("提示")
							.setMessage(item.getAppName() + "应用未安装，是否下载安装?")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// Confirming moves the item into the user grid, records a
									// download count and shows download progress for
									// appVersionPack. Cancel leaves everything unchanged.
									moveUp(view, item, position);
									new AccessAppHelper(getActivity()).downloadNumStatistics(item);
									FileDownloadHelper.getDownLoadInstance().showDownLoadProgress(item.getAppVersionPack(), getContext());
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							})
							.create();
					alert.show();
				} else {
					moveUp(view, item, position);
				}
				break;
		}
	}

	/**
	 * Mirror of the userGridView branch: adds the item to userAdapter, animates toward its last
	 * visible cell, and marks the position in otherAdapter for removal.
	 */
	private void moveUp(final View view, final ChannelItem item, final int position) {
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationInWindow(startLocation);
			userAdapter.setVisible(false);
			userAdapter.addItem(item);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						int[] endLocation = new int[2];
						userGridView.getChildAt(userGridView.getLastVisiblePosition())
								.getLocationInWindow(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation, item, otherGridView);
						otherAdapter.setRemove(position);
					} catch (Exception localException) {
					}
				}
			}, 50L);
		}
	}

	/**
	 * Places a copy of moveView in a separate view group and animates it from the tapped cell to
	 * the target cell. isMove stays true for the animation's full span.
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel,
	                      final GridView clickGridView) {
		int[] initLocation = new int[2];
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// Arguments are fromX, toX, fromY, toY; for example, start (40,600) and end (200,900)
		// slide the copy 160 px right and 300 px down over 300 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// With fillAfter false, the copy does not stay at the end point; it is removed anyway in
		// onAnimationEnd.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// 判断点击的是MyGrid还是OtherGridView
				if (clickGridView instanceof MyGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}


	/**
	 * Converts each ChannelItem to a map by reflection and sets the result as the presenter's
	 * current list. An item that fails conversion is left out silently. An empty or null list
	 * instead clears all presenter lists and skips setCurrentMyAppList.
	 */
	private void channelListToWorkAPPInfo(ArrayList<ChannelItem> userChannelList) {
		List<Map> currentMyAppList = new ArrayList<>();
		if (userChannelList == null || userChannelList.isEmpty()) {
			Log.i(TAG, "我的应用列表为空");
			mWorkAppPresenterImpl.clearAllAppList();
			return;
		}
		for (int i = 0; i < userChannelList.size(); i++) {
			ChannelItem tempChannel = userChannelList.get(i);
			Map<String, Object> map = null;
			try {
				map = ReflectBeanUtils.objectToMap(tempChannel);
				currentMyAppList.add(map);
			} catch (Exception e) {

			}
		}
		mWorkAppPresenterImpl.setCurrentMyAppList(currentMyAppList);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mInstance = null;
	}


	/**
	 * Goes through the finish view's click handler, so saving follows exactly the same refleshData
	 * path as a tap.
	 */
	public void saveAndExit() {
		mTvAppStore.performClick();
	}


}
