/*
 * Shows the apps and app groups that the presenter returns, in a grid, and refreshes them on a
 * timer while the fragment is resumed. onViewCreated creates the WorkAppPresenterImpl with this
 * fragment as its view and asks for a refresh at once. The presenter then calls back showLoading,
 * hideLoading and showOtherAppList, and the last of these turns each map into a ChannelItem and
 * builds a new OtherAdapter for the grid. onResume posts mRefreshAppListTask on mHandler, the task
 * posts itself again, and onPause removes it; both stop when checkUserSessionValid fails. A tap on
 * a folder opens the group page, and a tap on an app launches it through AccessAppHelper. The
 * paging, fling and move-animation members work on mFlipper, mTickmarkLinear and isMove.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4m_base.utils.widget.MyGridView.OtherGridView;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.presenter.impl.WorkAppPresenterImpl;
import com.renrirex.iplat4mandroid.ui.adapter.OtherAdapter;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4mandroid.util.widget.MyGrid;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.WorkAppView;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAppStoreOutside extends FragmentWorkBase 
		implements WorkAppView, GestureDetector.OnGestureListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private final String TAG = "FragmentAppStoreOutside";
	
	/**
	 * Taken from IPlat4MApp on every onResume; zero means no periodic refresh is scheduled.
	 */
	long mIntervalPeriod;
	private WorkAppPresenterImpl mWorkAppPresenterImpl;
	private ProgressDialog mRefreshDialog;

	/*
	 * 第一步，添加页面层
	 */
	private ViewFlipper						mFlipper;
	private OtherGridView otherGridView;
	private LinearLayout					mTickmarkLinear;

	private static final int		FLING_MIN_DISTANCE		= 100;
	private static final int		FLING_MIN_VELOCITY		= 200;
	/**
	 * 显示九个应用
	 */
	private final int				NUM_APP_INVIEW			= 9;

	public OtherAdapter otherAdapter;
	/**
	 * True while MoveAnim's animation runs; onItemClick ignores taps during that time.
	 */
	boolean isMove = false;
	//页面是否处于编辑状态
	boolean isEditPage = false;
	
	/**
	 * Replaced with the presenter's group map each time a non-empty list is shown.
	 */
	Map<String,List<Map>> mAppListInGroup = new HashMap<String, List<Map>>();
	/** 
     * Send a message after the interval time 
     */  
    private final Handler mHandler = new Handler();  
    
	/**
	 * Returns without posting again when the session is invalid, which ends the cycle. Otherwise
	 * it removes any pending copy before posting itself, so only one copy is ever queued; with an
	 * interval of 30000 the list refreshes every 30 s until onPause.
	 */
	private final Runnable mRefreshAppListTask = new Runnable() {  
        public void run() {  
        	if(!checkUserSessionValid()){
        		return;
        	}
        	mWorkAppPresenterImpl.refreshUnAuthAppList();
        	
        	mHandler.removeCallbacks(mRefreshAppListTask);  
        	mHandler.postDelayed(this, mIntervalPeriod);
        }  
    }; 
    
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_appstore_outside;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "onViewCreated");
		// Must run before the refresh call, since the presenter reports back through this
		// fragment's WorkAppView methods.
		mWorkAppPresenterImpl = new WorkAppPresenterImpl(this);
		mWorkAppPresenterImpl.refreshUnAuthAppList();
		
		otherGridView = (OtherGridView) view.findViewById(R.id.otherGridView);
		Intent intent = new Intent(getActivity(), SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
		otherGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void showLoading(String message) {
		// A null or empty message shows nothing. The dialog is created on the first call and then
		// reused, only its message changing.
		if(!TextUtils.isEmpty(message)){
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
		if (mRefreshDialog != null) {
			mRefreshDialog.cancel();
		}
	}

	@Override
	public void showMyAppList(List<Map> appList, String message) {
		hideLoading();
	}
	
	@Override
	public void showOtherAppList(List<Map> mApps_v0, String message) {
		hideLoading();
		// A null or empty list leaves the current grid as it is, but the message below is still
		// shown.
		if(mApps_v0!=null&&!mApps_v0.isEmpty()){
			int length = mApps_v0.size();
			List<ChannelItem> mChannelItems = new ArrayList<ChannelItem>();
			for(int i=0;i<length;i++){
				ChannelItem item = new ChannelItem();
				// Both the id and the orderId are the index in the source list, so skipped maps
				// leave gaps; for [app, map with neither key, group] the ids are 0 and 2.
				item.setId(i);
				Map map = mApps_v0.get(i);
				// The appName key is checked first, so a map holding both appName and groupName
				// becomes an app item.
				if(map.containsKey("appName")){
					String appName = (String) map.get("appName");
					String appIcon = (String) map.get("appIcon");
					String appVersion = (String) map.get("versionExternalNo");
					Object installStatus =  map.get("installStatus");
					String appVersionPack = (String) map.get("appVersionPack");
					String appDeviceType = (String) map.get("appDeviceType");
					String appCode = (String) map.get("appCode");
					String appScreen = (String) map.get("screen");
					
					item.setName(appName);
					item.setAppName(appName);
					item.setAppIcon(appIcon);
					item.setOrderId(i);
					item.setSelected(0);
					// installStatus must be a String or null, or this cast throws.
					item.setInstallStatus((String)installStatus);
					item.setAppVersionPack(appVersionPack);
					item.setAppDeviceType(appDeviceType);
					item.setAppCode(appCode);
					item.setVersionExternalNo(appVersion);
					item.setImage(R.drawable.app_default_icon);
					// The screen is set only for a non-blank value, so the item keeps its default
					// otherwise.
					if(!Utils.isNullEmptyBlank(appScreen)){
						
						item.setScreen(appScreen);
					}
					mChannelItems.add(item);
				}else if(map.containsKey("groupName")){
					String groupName = (String) map.get("groupName");
					// A group with an empty or null name is dropped.
					if(!TextUtils.isEmpty(groupName)){
						String groupIcon = (String) map.get("groupIcon");
						String groupCode = (String) map.get("groupCode");
						
						item.setName(groupName);
						item.setAppIcon(groupIcon);
						item.setOrderId(i);
						item.setSelected(0);
						item.setGroupName(groupName);
						item.setGroupIcon(groupIcon);
						item.setGroupCode(groupCode);
						item.setImage(R.drawable.appfolder);
						mChannelItems.add(item);
					}
				}
			}
			
			// Fetched and cached again on each successful load so that the group data matches the
			// list just shown.
			mAppListInGroup = mWorkAppPresenterImpl.getAppInGroupList();
			mWorkAppPresenterImpl.cacheGroupApps();
			
			Intent intent = new Intent(getActivity(), SimpleBackActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());
			
			// A new adapter is built on every load, taking the current isEditPage value.
			otherAdapter = new OtherAdapter(getActivity(), mChannelItems, isEditPage);
			otherGridView.setAdapter(otherAdapter);
		}
		if(!TextUtils.isEmpty(message)){
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();;
		}
	}

	@Override
	public void showSessionExpiredDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("错误提示")
				.setMessage("会话过期或丢失，请重新登录")
				.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The only way out of the dialog is OK, and it exits the app.
								IPlat4MApp.exit();
							}
						})
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		
		// With an invalid session the expiry dialog is shown and no refresh is scheduled.
		if(!checkUserSessionValid()){
			return;
		}
		mIntervalPeriod = IPlat4MApp.getCurrentIntervalPeriodLong();
		// Posts one delayed run; the task then keeps rescheduling itself.
		if(mIntervalPeriod!=0){
			mHandler.postDelayed(mRefreshAppListTask, mIntervalPeriod);
		}
	}
	
	/**
	 * @return true 为会话正常
	 */
	private boolean checkUserSessionValid(){
		// Sessions are checked only when isMBSLogged is set; otherwise this always returns true.
		if(IPlat4MApp.isMBSLogged){
			if(!UserSession.isUserSessionValid()){
				hideLoading();
				Log.v(TAG, "userSession:"+"userName 为空！！");
				showSessionExpiredDialog();
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
		// Paired with the post in onResume, so no refresh runs while paused and resuming never
		// leaves two copies queued.
		mHandler.removeCallbacks(mRefreshAppListTask);  
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}
	
	/**
	 * Splits appList into pages of NUM_APP_INVIEW apps. Each page becomes a GridView in mFlipper,
	 * and each page gets a dot in mTickmarkLinear.
	 */
	private void refreshAppList(List<Map> appList, boolean animated) {
		Log.v(TAG, "refreshAppList");
		if(appList == null) {
			if(animated)
				hideLoading();
			return;
		}
		int appCount = 0;
		try {
			appCount = appList.size();
			Log.v(TAG, "获取所有已安装的应用个数 : " + appCount);
			if (appCount == 0) {
				return;
			}
			//可翻屏的屏幕数
			int numViews =  0;
			// Rounds up: 20 apps give 20/9 = 2 with remainder 2, so 3 pages; 18 apps give exactly
			// 2.
			numViews = appCount%NUM_APP_INVIEW==0? appCount/NUM_APP_INVIEW : appCount/NUM_APP_INVIEW+1;
			// 循环展示每页的应用
			GridView itemGridView;
			List<Map> appListOfPage;

			Log.d(TAG, "已安装的应用个数：" + appCount + " numviews : " + numViews);
			// Old pages and dots are cleared first so that a rebuild does not add to them.
			mFlipper.removeAllViewsInLayout();
			mTickmarkLinear.removeAllViewsInLayout();
			for (int numView = 0; numView < numViews; numView++) {
				Log.d(TAG, "numViews : " + numView);
				// 为每屏放9个应用
				appListOfPage = new ArrayList<Map>();
				ImageAdapter itemGridAdapter= new ImageAdapter(getActivity(), appListOfPage);
				// Page n covers indexes n*9 up to the smaller of (n+1)*9 and appCount; with 20
				// apps, page 2 holds only indexes 18 and 19.
				for (int index = numView * NUM_APP_INVIEW; index < (numView + 1)* NUM_APP_INVIEW&& index < appCount; index++) {
					Map appMap = appList.get(index);
					// A missing appName, appIcon or versionExternalNo throws here; the outer catch
					// logs it, and the pages not yet built are never added.
					String sAppName = appMap.get("appName").toString();
					String appIcon = appMap.get("appIcon").toString();
					String appVersion = appMap.get("versionExternalNo").toString();
					try {
						// The value is parsed only for the log; a bad value is caught here and the
						// app is still added.
						int sAppCount = Integer.valueOf((String) appMap.get("appCount")).intValue();
						Log.v(TAG, "当前应用 "+sAppName+" 待办任务数 appCount: "+sAppCount);
					} catch (Exception e) {
						Log.v("appCount 字符串 -> int 出错：",e.toString()) ;
					}

					// 图标缓存文件路径
					String path = getActivity()
							.getDir("IconsCache", Context.MODE_PRIVATE)
							.getAbsolutePath()
							+ File.separator
							+ sAppName
							+ "_"
							+ appVersion + ".png";
					File dir = new File(path);
					if (!dir.exists()) {
						// 文件不存在，取本地默认的图片
						Drawable defaultIcon = getResources().getDrawable(R.drawable.app_default_icon);
						appMap.put("icon", defaultIcon);
					}
					appListOfPage.add(appMap);

				}

				itemGridView = getNewGridView(animated);

				itemGridView.setAdapter(itemGridAdapter);
				mFlipper.addView(itemGridView);

				// 页面刷点
				View v = new View(getActivity());
				// The first page's dot starts selected, matching the page the flipper shows first.
				if (numView == 0)
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.markpoint_sel));
				else
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.markpoint));
				// Each dot is 10 by 10 pixels, with a 5-pixel gap on its left.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						10, 10);
				llp.leftMargin = 5;
				v.setLayoutParams(llp);
				mTickmarkLinear.addView(v);
				Log.d(TAG, "add view");
			}
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			// Runs on every path inside the try, including the early return for zero apps, so an
			// animated load always closes the loading dialog.
			if (animated)
				hideLoading();
		}
	}

	/**
	 * 
	 * 新生成一个gridview,并且给各个参数赋值
	 * 
	 * @param animated
	 * @return
	 */
	private GridView getNewGridView(boolean animated) {
		GridView gridview = new GridView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Only animated loads get the fade-in layout animation and the animation drawing cache.
		if (animated) {
			gridview.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(
					getActivity(), R.anim.layout_grid_fade));
			gridview.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE
					| ViewGroup.PERSISTENT_SCROLLING_CACHE);
		}
		gridview.setLayoutParams(params);
		gridview.setCacheColorHint(0);
		gridview.setGravity(Gravity.CENTER);
		gridview.setHorizontalSpacing(10);
		gridview.setVerticalSpacing(10);
		// Three columns give three rows of three, matching NUM_APP_INVIEW.
		gridview.setNumColumns(3);
		gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		return gridview;
	}
	
	@Override
	public void addOneAppToMyAppList(ChannelItem otherItem) {
	}

	@Override
	public void rmOneAppFromMyAppList(Map map) {
	}

	@Override
	public void showError(EiInfo info) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 手势监听事件：左右滑动翻页
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float e3, float e4) {

		// e3 is the horizontal velocity. A leftward fling of more than 100 px at more than 200
		// px/s shows the next page; the else branch handles the same fling to the right.
		if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(e3) > FLING_MIN_VELOCITY) {
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.left_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.left_out));
			mFlipper.showNext();
			// The dot index is read from the flipper after the move, so it is correct after
			// wrapping from the last page to the first.
			int i = mFlipper.indexOfChild(mFlipper.getCurrentView());
			updateTickMark(i);
			return true;
		} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(e3) > FLING_MIN_VELOCITY) {
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.right_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.right_out));
			mFlipper.showPrevious();
			int i = mFlipper.indexOfChild(mFlipper.getCurrentView());
			updateTickMark(i);
			return true;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	/**
	 * Gives the selected drawable to dot i only and resets every other dot; an index outside the
	 * dots leaves all of them unselected.
	 */
	private void updateTickMark(int i) {
		int len = mTickmarkLinear.getChildCount();
		// 变换每一个圆点
		for (int j = 0; j < len; j++) {
			Drawable dp = null;
			if (j == i) {
				dp = getResources().getDrawable(R.drawable.markpoint_sel);
			} else {
				dp = getResources().getDrawable(R.drawable.markpoint);
			}
			mTickmarkLinear.getChildAt(j).setBackgroundDrawable(dp);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Returning true consumes every touch on a view that uses this listener.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		 //返回true 为屏蔽事件冒泡
		return true;
	}

	
	/**
	 * GridView 的onItemClick响应事件
	 */

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (isMove) {// 如果当前正在执行动画
			return;
		}
		// Only taps from otherGridView are handled; taps from any other grid are ignored.
		if (parent.getId() == R.id.otherGridView) {// 点击其他应用
			getView(view);
			ChannelItem dragItem = ((OtherAdapter) parent.getAdapter()).getItem(position);// 获取该项数据
			// A folder (a group code and no app code) opens the group page with [groupCode, groupName].
			if (!TextUtils.isEmpty(dragItem.getGroupCode()) && TextUtils.isEmpty(dragItem.getAppCode())) {
				ArrayList<String> groupCodeNames = new ArrayList<String>();
				groupCodeNames.add(dragItem.getGroupCode());
				groupCodeNames.add(dragItem.getGroupName());
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("BUNDLE_KEY_ARGS", groupCodeNames);
				UIHelper.showSimpleBack(getActivity(), SimpleBackPage.APPLISTINGROUP, bundle);
				return;
			}

			// For an app, the item's fields are copied into an AppInfo, and openApp is called with
			// it and true.
			AppInfo app = new AppInfo();
			app.setAppCode(dragItem.getAppCode());
			app.setAppAuthType(dragItem.getAppAuthType());
			app.setAppCount(dragItem.getAppCount());
			app.setAppDeviceType(dragItem.getAppDeviceType());
			app.setAppIcon(dragItem.getAppIcon());
			app.setAppName(dragItem.getAppName());
			app.setAppVersionPack(dragItem.getAppVersionPack());
			app.setGroupCode(dragItem.getGroupCode());
			app.setGroupIcon(dragItem.getGroupIcon());
			app.setGroupName(dragItem.getGroupName());
			app.setInstallStatus(dragItem.getInstallStatus());
			app.setProjCode(dragItem.getProjCode());
			app.setVersionExternalNo(dragItem.getVersionExternalNo());
			app.setScreen(dragItem.getScreen());
			AccessAppHelper accessAppHelper = new AccessAppHelper(getActivity());
			accessAppHelper.openApp(app, true);
		} 
	}
	
	/**
	 * 点击ITEM移动动画
	 */

	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		// Puts a copy of moveView in the move layer and slides it from startLocation to
		// endLocation over 300 ms.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initLocation);

		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);

		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		// isMove is set when the animation starts and cleared when it ends, which is how
		// onItemClick blocks taps during the move.
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 移动开始，标记正在执行动画
				isMove = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// For a MyGrid target the adapter's items are made visible again and redrawn; for
				// any other grid the adapter's remove is called.
				if(clickGridView instanceof MyGrid){
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
				}else {
					otherAdapter.remove();
				}
				isMove = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
	
}
