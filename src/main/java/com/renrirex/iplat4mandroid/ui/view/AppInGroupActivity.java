/*
 * Shows the apps of one group as swipeable pages of up to nine icons. It reads the group's app
 * list from ExitApplication using the group code passed in the starting intent, and rebuilds the
 * pages on create and on every restart. Tapping an icon either launches the installed package with
 * the current UserSession, or offers to install it. Web-type apps are added to the installed list
 * only after the download-statistics service call returns status 1. Swipes are read by a
 * GestureDetector that sees every touch in dispatchTouchEvent; they flip the ViewFlipper and move
 * the selected page dot.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.AppListService;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mandroid.core.uitls.ImageUtils;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.io.FileStreamUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.core.uitls.view.TaskCornerMarker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppInGroupActivity extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private final String TAG = AppInGroupActivity.class.getSimpleName();
	private static Handler handler;
	private static final int STOPSPALSH = 0x00;
	private static final int APPLIST_GET_SUCCEED = 6;
	private static final int APPLIST_GET_FAILED = -6;
	private static final int APPLIST_GET_NULL = -7;

	private GestureDetector detector;
	/**
	 * Icons per page; with the three grid columns set in getNewGridView this gives three rows per
	 * page.
	 */
	private final int NUM_APP_INVIEW = 9;
	// 用于滑动手势的常量
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	AsyncImageLoader imageLoader = new AsyncImageLoader(); // 异步加载图片
	/** 启动界面 */
	private LinearLayout splashLinear;
	/**
	 * Holds one dot view per page, in the same order as the flipper's children, so a page index is
	 * also a dot index.
	 */
	private LinearLayout tickmarkLinear;
	private TaskCornerMarker taskCornerMarker;
	/**
	 * Each child is one GridView page built by refreshAppList.
	 */
	private ViewFlipper flipper;
	Intent intent = null;
	Bundle bundle = null;
	private static Activity activity;
	private EiBlock appblock = null;
	private Random rand = new Random();
	private ProgressDialog refreshDialog;
	String appDeviceType = "";
	EFAlertDialog alert;
	PackageHelper pkgHelper;
	AppListService mAppListService = null;

	/**
	 * The map of the most recently tapped app, kept so the asynchronous statistics callback can
	 * add that same app to the installed list.
	 */
	Map infoMap = null;
	String groupCode = "";
	String groupName = "";

	private void showInfoToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "onCreate...current object id: " + this);
		pkgHelper = new PackageHelper(this);
		dwHelper = new FileDownloadHelper(this);
		alert = new EFAlertDialog(this);
		// 窗口特性要在 setContentView()之前请求
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		// 程序关闭时应该退出所有的Activity
		ExitApplication.getInstance(this).addActivity(this);
		setContentView(R.layout.app_in_group);

		flipper = (ViewFlipper) findViewById(R.id.appingroup_appviews);
		tickmarkLinear = (LinearLayout) findViewById(R.id.appingroup_tickmark);
		// Fed from dispatchTouchEvent rather than only from onTouchEvent, so swipes starting over
		// the grids are still detected.
		detector = new GestureDetector(this);
		// onTouch returns true, so the flipper itself consumes touches that reach it; fling
		// detection does not depend on this listener.
		flipper.setOnTouchListener(this);
		taskCornerMarker = TaskCornerMarker.getTaskCornerMarkerInstance(this);
		splashLinear = (LinearLayout) findViewById(R.id.appingroup_splash);
		splashLinear.setVisibility(View.GONE);
		final Button returnBtn = (Button) findViewById(R.id.appingroup_title_btn_return);
		TextView titleTV = (TextView) findViewById(R.id.appingroup_title_tv_topic);
		// The group code is the key into ExitApplication.getAppGroupList(); if it is missing, the
		// lookup yields null and refreshAppList draws nothing.
		groupCode = getIntent().getStringExtra("groupCode");
		groupName = getIntent().getStringExtra("groupName");
		titleTV.setText(groupName);
		imageUtils = new ImageUtils();

		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		List<Map> appListInGroup = (List<Map>) ExitApplication.getAppGroupList().get(groupCode);
		refreshAppList(appListInGroup, true);

		// Picks the background image by the shared logged-in flag.
		if (ExitApplication.isMBSLoggedin) {
			ImageView linearLayout = (ImageView) findViewById(R.id.portalview_newapp_iv);
			linearLayout.setBackgroundResource(R.drawable.portalbg);
		} else {
			ImageView linearLayout = (ImageView) findViewById(R.id.portalview_newapp_iv);
			linearLayout.setBackgroundResource(R.drawable.portalbg_logout);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
		// Rebuilds the pages from the current group list, so apps installed or removed while this
		// screen was stopped show up on return.
		List<Map> appListInGroup = (List<Map>) ExitApplication.getAppGroupList().get(groupCode);
		refreshAppList(appListInGroup, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy...current object id: " + this);
		// Releases the bitmaps that imageUtils decoded from cached icon files in refreshAppList.
		imageUtils.recycleBitmaps();
	}

	private void showRefreshDialog(String msg) {
		// One dialog is created lazily and then reused; later calls only change its message.
		if (refreshDialog == null) {
			refreshDialog = new ProgressDialog(this);
			refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			refreshDialog.setIndeterminate(false);
		}
		refreshDialog.setMessage(msg);
		refreshDialog.show();
	}

	private void cancelRefreshDialog() {
		if (refreshDialog != null) {
			refreshDialog.cancel();
		}
	}

	/**
	 * Clears and rebuilds all pages and dots from the list. A null list leaves the current pages
	 * untouched, and any exception while building only gets logged, so the page set can be left
	 * partly built.
	 */
	private void refreshAppList(List<Map> appInGroupList, boolean anim) {
		if (appInGroupList != null) {
			try {
				int appTotalNum = appInGroupList.size();
				Log.v(TAG, "获取所有未安装的应用个数 : " + appTotalNum);
				// An empty list still falls through, yielding zero pages and an empty flipper.
				if (appTotalNum == 0) {
					Toast.makeText(AppInGroupActivity.this, "应用列表为空!", Toast.LENGTH_LONG).show();
				}
				int numViews = 0;
				// Rounds the page count up, e.g. 20 apps gives 20 / 9 = 2 with remainder 2, so 3
				// pages; 18 apps gives exactly 2.
				if (appTotalNum % NUM_APP_INVIEW == 0) {
					numViews = appTotalNum / NUM_APP_INVIEW;
				} else {
					numViews = appTotalNum / NUM_APP_INVIEW + 1;
				}
				// Both containers are emptied first so pages and dots never pile up on repeated
				// refreshes.
				flipper.removeAllViews();
				tickmarkLinear.removeAllViewsInLayout();
				for (int i = 0; i < numViews; i++) {
					Log.d(TAG, "numViews : " + i);
					List<Map> appList = new ArrayList<Map>();
					adapter = new ImageAdapter(this, appList);
					// Takes the slice for page i, e.g. page 2 of 20 apps covers indexes 18 and 19.
					for (int n = i * NUM_APP_INVIEW; n < (i + 1) * NUM_APP_INVIEW && n < appTotalNum; n++) {
						appInfo = appInGroupList.get(n);
						String appName = (String) appInfo.get("appName");
						final String iconPath = (String) appInfo.get("appIcon");
						final String versionCode = (String) appInfo.get("versionExternalNo");
						int appCount = 0;
						try {
							appCount = Integer.valueOf((String) appInfo.get("appCount"));
						} catch (Exception e) {
							Log.v("appCount 字符串 -> int 出错：", e.toString());
						}
						File dir = this.getDir("IconsCache", Context.MODE_PRIVATE);
						// The cache file name combines app name and external version, so a new
						// version gets a fresh icon file instead of reusing the old one.
						String localPath = dir.getAbsolutePath() + File.separator + appName + "_" + versionCode + ".png";
						final File icon = new File(localPath);
						// If the app name holds path parts that lead outside the cache directory,
						// the icon is still shown but never read from or written to disk.
						final boolean cacheable = isInsideDir(dir, icon);
						if (cacheable && icon.exists()) {
							appInfo.put("icon", imageUtils.createDrawableFromPath(localPath));
						} else {
							appInfo.put("icon", getResources().getDrawable(R.drawable.default_icon));
							// 回调时字段可能已指向其他应用，故保留当前应用及其页面的适配器
							final Map loadingAppInfo = appInfo;
							final ImageAdapter pageAdapter = adapter;
							// Until this load finishes the cell shows the default icon; the
							// callback then swaps in the loaded drawable and refreshes only that
							// page's adapter.
							imageLoader.loadDrawable(iconPath, new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										loadingAppInfo.put("icon", imageDrawable);
										pageAdapter.notifyDataSetChanged();
										// Writes the loaded icon to disk so the next refresh takes
										// the cache branch above.
										if (cacheable) {
											Log.i(TAG, "开始本地存储图片");
											FileStreamUtil.drawableToFile(imageDrawable, icon);
											Log.i(TAG, "本地存储图片结束");
										}
									}
								}
							});
						}
						// The map is added after its icon is set, so each cell always has an icon
						// entry even while loading.
						appList.add(appInfo);
					}
					// Animation is passed through for every page built in this refresh.
					GridView gridView = getNewGridView(anim);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new PortalAppClickListener());
					flipper.addView(gridView);

					// The first dot starts selected because a rebuilt flipper shows its first
					// child.
					View tickView = new View(this);
					tickView.setBackgroundDrawable(i == 0 ? getResources().getDrawable(R.drawable.markpoint_sel) : getResources()
							.getDrawable(R.drawable.markpoint));
					LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(10, 10);
					mlp.leftMargin = 5;
					tickView.setLayoutParams(mlp);
					tickmarkLinear.addView(tickView);
				}

			} catch (Resources.NotFoundException e) {
				Log.e(TAG, e.getLocalizedMessage());
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first; the trailing
	 * separator stops a sibling such as "IconsCacheX" from matching "IconsCache". Any IO failure
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds one page grid; when anim is true it fades its cells in with a layout animation.
	 */
	private GridView getNewGridView(boolean anim) {
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (anim) {
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(GridView.PERSISTENT_ALL_CACHES);
		}
		gv.setLayoutParams(mlp);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(3);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	/**
	 * Decides, per tapped app, between launching it and offering an install, keyed on the device
	 * type string and the installed state.
	 */
	private class PortalAppClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// 得到映射关系
			try {
				// Expects the tapped cell's tag to be that app's map; any failure here or below is
				// only logged.
				infoMap = (Map) v.getTag();
				String appName = (String) infoMap.get("appName");
				final String appVersion = (String) infoMap.get("versionExternalNo");
				final String packageName = (String) infoMap.get("appCode");
				final String apkPath = (String) infoMap.get("appVersionPack");
				
				Log.v("appVersion", appVersion);
				Log.v("apkPath", apkPath);

				UserSession userSession = UserSession.getUserSession();

				bundle = new Bundle();
				bundle.putParcelable("UserSession", userSession);

				PackageManager pkm = getPackageManager();
				// A null launch intent is taken to mean the package is not installed on the
				// device.
				intent = pkm.getLaunchIntentForPackage(packageName);

				appDeviceType = (String) infoMap.get("appDeviceType");
				String installStatus = (String) infoMap.get("installStatus");

				// Types beginning with "H" are treated as web apps: installing one means recording
				// it via the statistics call, not downloading a package.
				if (appDeviceType.startsWith("H")) {
					// Only an empty install status triggers the install prompt; otherwise a tap on
					// a web app does nothing here.
					if (TextUtils.isEmpty(installStatus)) {
						alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
						alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showRefreshDialog("应用安装中...");
								downloadNumStatistics(packageName, appVersion);
							}
						});
						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing,just return;
								dialog.cancel();
							}
						});
						alert.show();
					}
				} else {

					if (intent == null) {
						alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
						alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 1.统计应用
								downloadNumStatistics(packageName, appVersion);
								// Saves the package name before the download starts, so code
								// running after the system installer finishes can know which app
								// was pending.
								SharedPreferences sharedPreferences_toBeInstalled = getSharedPreferences(
										"iplat4mandroid_app_toBeInstalled", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences_toBeInstalled.edit();
								editor.putString("appToBeInstalled_packageName", packageName);
								editor.commit();

								// 2.直接下载应用
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));
								startActivity(intent);

							}
						});
						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing,just return;
								dialog.cancel();
							}
						});
						alert.show();
					} else {
						// Passes the current UserSession into the launched app's extras.
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Shared between refreshAppList and onDestroy; it must exist before the first refresh, which
	 * is why onCreate sets it early.
	 */
	ImageUtils imageUtils;
	FileDownloadHelper dwHelper;
	/**
	 * Loop scratch for refreshAppList; callbacks copy it into finals because it changes on every
	 * iteration.
	 */
	Map appInfo = null;
	ImageAdapter adapter = null;

	// 统计安装下载了的应用
	private void downloadNumStatistics(String packageName, String appVersion) {
		EiInfo eiInfo = new EiInfo();
		eiInfo.set("projectName", "platmbs");
		eiInfo.set("serviceName", "MA0000");
		eiInfo.set("methodName", "downloadApp");
		eiInfo.set("parameter_appcode", packageName);
		eiInfo.set("parameter_appversion", appVersion);
		eiInfo.set("parameter_compressdata", "true");
		eiInfo.set("parameter_encryptdata", "true");

		eiInfo.set("parameter_userid", UserSession.getUserSession().getUserId());
		eiInfo.set("deviceType", getResources().getString(R.string.appDeviceType));

		// The callback is named by string, so it must match the public method downLoadStatCallback
		// below.
		EiService.getBoundService().getAgent().callService(eiInfo, this, "downLoadStatCallback");
	}

	/**
	 * Always closes the progress dialog first. Only web apps react further: status 1 adds the last
	 * tapped app to the group's installed list and rebuilds the pages, while any other status
	 * shows a failure toast.
	 */
	public void downLoadStatCallback(EiInfo resultInfo) {
		cancelRefreshDialog();
		int status = resultInfo.getStatus();
		Log.i("STAT STATUS:", "" + status);
		if (1 == status) {
			// appDeviceType and infoMap still hold the values of the tap that started this call,
			// unless another app was tapped meanwhile.
			if (appDeviceType.startsWith("H")) {
				ExitApplication.addWebApp2InstalledAppList(groupCode, infoMap);
				refreshAppList((List<Map>) ExitApplication.getAppGroupList().get(groupCode), true);
				Toast.makeText(this, "应用安装成功", Toast.LENGTH_LONG).show();
			}
		} else {
			if (appDeviceType.startsWith("H"))
				Toast.makeText(this, "应用安装失败，请检查网络连接是否正常并重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * A swipe counts only if it moves more than 100 pixels horizontally faster than 200 pixels per
	 * second; e.g. x going from 400 to 250 at 500 px/s shows the next page. Returning true makes
	 * dispatchTouchEvent cancel the event for the grids.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean flipflag = false;
		// 动画效果，是个flipper
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 从右向左滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.showNext();
			flipflag = true;

			// ViewFlipper wraps around past either end, so the index is read back rather than
			// counted here.
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);

		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 从左向右滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.showPrevious();
			flipflag = true;
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
		}
		return flipflag;
	}

	/**
	 * Marks only the dot at indexView as selected and resets all others.
	 */
	private void updateTickmark(int indexView) {
		for (int n = 0; n < tickmarkLinear.getChildCount(); n++) {
			Drawable drawable = (n == indexView ? getResources().getDrawable(R.drawable.markpoint_sel) : getResources().getDrawable(
					R.drawable.markpoint));
			tickmarkLinear.getChildAt(n).setBackgroundDrawable(drawable);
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
	 * When the detector reports a handled gesture, the event is turned into a cancel before normal
	 * dispatch, so a swipe is not also taken as a tap on a grid cell.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen on the first press only; held-down repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
