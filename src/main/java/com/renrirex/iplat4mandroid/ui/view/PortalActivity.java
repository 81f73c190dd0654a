/*
 * Shows the apps available to the user as a paged grid inside a ViewFlipper, nine apps per page in
 * three columns, with a row of dots marking the current page. AppListService fetches the list and
 * reports back through splashHandler messages, and refreshAppList then rebuilds the pages from
 * ExitApplication's installed-app list. A logged-in user also gets the session saved to
 * preferences, a calendar sync thread and a timed refresh that runs between onResume and onPause.
 * Tapping an app stores its details in shared fields and calls checkAppStatus. CheckStatusCallback
 * reads those fields back to open the app, so the tap must come before the callback. Horizontal
 * flings move between pages.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.calendarsync.CalendarSync;
import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.AppListService;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.ImageUtils;
import com.renrirex.iplat4mandroid.core.uitls.io.FileStreamUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.core.uitls.view.TaskCornerMarker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the gesture and touch listener interfaces so the GestureDetector built in onCreate
 * can report flings back to this activity.
 */
public class PortalActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private final String TAG="门户加载--已安装的应用";
	private static Handler handler;
	private static Activity activity;
	/**
	 * Apps per page. With the three columns set in getNewGridView, a full page has three rows.
	 */
	private final int NUM_APP_INVIEW = 9;
	/**
	 * Fling thresholds compared in onFling: distance in pixels along x, and velocity in pixels per
	 * second as GestureDetector reports it.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Message codes compared in splashHandler, which handles STOPSPALSH and the three APPLIST_GET
	 * codes.
	 */
	private static final int STOPSPALSH = 0;
	private static final int APPLIST_GET_SUCCEED = 6;
	private static final int CALENDAR_SYNC_SUCCEED = 1;
	private static final int CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 2;
	private static final int CALENDAR_SYNC_ACCOUNT_GET_FAILED = 3;
	private static final int APPLIST_GET_FAILED = -6;
	private static final int APPLIST_GET_NULL = -7;
	/**
	 * Downloads icons that are missing from the local IconsCache directory while the grid is being
	 * built.
	 */
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	private GestureDetector detector;
	private ViewFlipper flipper;
	private LinearLayout tickmarkLinear;
	private TaskCornerMarker taskCornerMarker;
	/**
	 * The click listener sets intent and bundle, and CheckStatusCallback reads them when it starts
	 * a native app.
	 */
	Intent intent = null;
	Bundle bundle = null;
	private EiBlock appblock = null;
	private ProgressDialog refreshDialog;
	private Random rand = new Random();

	private static final String NOTIFICATION_SERVICE = "com.renrirex.iplat4mandroid.mdm.client.NotificationService";
	FileDownloadHelper dwHelper;
	EFAlertDialog alert;
	RelativeLayout portalView_rl_login;
	RelativeLayout portalView_rl_refresh;
	/**
	 * The click listener sets these four fields from the tapped app's map, and CheckStatusCallback
	 * reads them later.
	 */
	String appDeviceType = "";
	String installStatus = "";
	String apkPath = "";
	String appName = "";

	Button loginBtn;
	TextView loginTextView;
	/**
	 * Stops the first onResume after onCreate from rebuilding the grid, because the list request
	 * made in onCreate rebuilds it when it returns.
	 */
	private boolean isPortalFirstCreated = false;
	/**
	 * Set in onStop and cleared only by a STOPSPALSH message, so a resume after a stop waits for
	 * the new list instead of redrawing the cached one.
	 */
	private boolean isActivityStopped = false;
	private ImageUtils imageUtils = null;
	private AppListService mAppListService;
	/**
	 * Points to the same service instance as mAppListService, and the periodic refresh runnable
	 * uses it.
	 */
	private AppListService mAppListServiceTaskUpdate;
	/**
	 * Only the first call stores its activity; later calls leave the stored reference unchanged.
	 */
	private static void setPortalActivity(Activity currentActivity) {
		if (activity == null) {
			activity = currentActivity;
		}
	}

	private static Activity getPortalActivity() {
		return activity;
	}

	private void showInfoToast(String info) {
		Toast.makeText(PortalActivity.this, info, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "installedPortal onCreated...");
		dwHelper = new FileDownloadHelper(this);
		alert = new EFAlertDialog(this);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		ExitApplication.getInstance(this).addActivity(this);// 为该类设置Activity实例
		setContentView(R.layout.portalview);
		// Passing splashHandler means the service's results arrive as messages on this activity's
		// main thread.
		mAppListService = new AppListService(this,splashHandler);
		mAppListServiceTaskUpdate = mAppListService;
		imageUtils = new ImageUtils();

		portalView_rl_login = (RelativeLayout) findViewById(R.id.portalview_rl_login);
		portalView_rl_refresh = (RelativeLayout) findViewById(R.id.portalview_rl_refresh);
		loginBtn = (Button) findViewById(R.id.btn_login_installedapp);
		loginTextView = (TextView) findViewById(R.id.tv_login_installedapp);
		Button reBtn = (Button) findViewById(R.id.btn_refresh_installedapp);
		TextView reTextView = (TextView) findViewById(R.id.tv_refresh_installedapp);
		// The spinner stays visible until splashHandler receives one of the APPLIST_GET results
		// and cancels it.
		showRefreshDialog(updateMsg);
		isPortalFirstCreated = true;
		// A logged-in user gets the sorting button and the authorised list, and anyone else gets
		// the login button and the unauthorised list.
		if (ExitApplication.isMBSLoggedin) {
			((ImageView) findViewById(R.id.portalview_iv))
					.setBackgroundResource(R.drawable.portalbg);
			loginBtn.setBackgroundResource(R.drawable.btn_appsorting);
			loginTextView.setText("排序");
			

			
			// 将用户会话信息写到配置文件中
			UserSession userSession = UserSession.getUserSession();
			
			// Saves the current session fields into the preference file
			// "iplat4mandroid_userSession". commit writes them synchronously before the sync
			// thread starts.
			SharedPreferences preferences = getSharedPreferences(
					"iplat4mandroid_userSession", MODE_WORLD_READABLE);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userId", userSession.getUserId());
			editor.putString("password", userSession.getPassWord());
			editor.putString("userName", userSession.getUserName());
			editor.putString("userTokenId", userSession.getUserTokenId());
			editor.putString("encryptKey", userSession.getEncryptKey());
			editor.putString("encryptVector", userSession.getEncryptVector());
			editor.commit();
			// Looper.prepare gives this background thread a message queue so CalendarSync can work
			// with Handlers on it. Looper.loop then blocks and keeps the thread alive.
			Thread syncThread = new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					CalendarSync sync = new CalendarSync(
							PortalActivity.this);
					sync.syncCalendar();
					Looper.loop();
				}
			});
			syncThread.start();
			// Clears the cached lists and rebuilds the installed-app list before requesting the
			// authorised list, so the result is merged into fresh data.
			ExitApplication.clearAllAppList();
			
			ExitApplication.getInstance(this).initInstalledAppsList();
			
			mAppListService.getAuthAppList();
			
			portalView_rl_refresh.setOnClickListener(new View.OnClickListener() {
				@Override		
				public void onClick(View v) {
					showRefreshDialog(updateMsg);
					mAppListService.getAuthAppList();

				}
			});
			
			portalView_rl_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Sorting needs at least two installed apps. With one or none the user only
					// sees a short toast.
					if(ExitApplication.getInstalledAppList().size()>1){
						Intent i = new Intent(PortalActivity.this,
								AppSortingActivity.class);

						startActivity(i);
						
					}else{
						Toast.makeText(PortalActivity.this, "至少安装2个应用才可以排序",	Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {

			((ImageView) findViewById(R.id.portalview_iv))
					.setBackgroundResource(R.drawable.portalbg_logout);
			loginBtn.setBackgroundResource(R.drawable.login);
			loginTextView.setText("登录");
			mAppListService.getUnAuthAppList();
			portalView_rl_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRefreshDialog(updateMsg);
					mAppListService.getUnAuthAppList();
				}
			});

			portalView_rl_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(PortalActivity.this, Login.class);
					// CLEAR_TOP reuses an existing Login activity in the task and closes the
					// activities above it.
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					//清空应用列表
					ExitApplication.clearAllAppList();
				}
			});
		}
		flipper = (ViewFlipper) findViewById(R.id.appviews);
		tickmarkLinear = (LinearLayout) findViewById(R.id.tickmark);
		// The activity is the listener, so onFling below receives the swipes that
		// dispatchTouchEvent feeds to this detector.
		detector = new GestureDetector(this);
		flipper.setOnTouchListener(this);
		taskCornerMarker = TaskCornerMarker
				.getTaskCornerMarkerInstance(PortalActivity.this);
	}

	private static final String updateMsg="已安装应用列表更新中...";
	/**
	 * Creates the ProgressDialog on first use and reuses it afterwards, changing only the message
	 * before showing it again.
	 */
	private void showRefreshDialog(String message) {
		if (refreshDialog == null) {
			refreshDialog = new ProgressDialog(this);
			refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			refreshDialog.setIndeterminate(false);
		}
		refreshDialog.setMessage(message);
		refreshDialog.show();
	}

	private void cancelRefreshDialog() {
		if (refreshDialog != null) {
			refreshDialog.cancel();
		}
	}

	/**
	 * Status 1 counts as success here. The reply is logged and shown as XML in a long toast.
	 */
	public void getUserStatus(EiInfo eiInfo) {
		int status = eiInfo.getStatus();
		if (status == 1) {
			Log.v(TAG, "查询用户权限 成功！");
			Log.v(TAG, EiInfo2XML.toXML(eiInfo));
			Toast.makeText(PortalActivity.this, EiInfo2XML.toXML(eiInfo),
					Toast.LENGTH_LONG).show();
		} else {
			Log.v(TAG, "查询用户权限 失败！");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
		if (ExitApplication.isMBSLoggedin) {
			showRefreshDialog("已安装应用列表更新中...");
			mAppListService.getAuthAppList();
		} else {
			showRefreshDialog("已安装应用列表更新中...");
			mAppListService.getUnAuthAppList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		if (ExitApplication.isMBSLoggedin) {
			// An expired session cancels the spinner and shows a dialog whose button calls
			// ExitApplication.exit. The return skips the timer and the grid refresh.
			if (!ExitApplication.isUserSessionValid()) {
				cancelRefreshDialog();
				Log.v(TAG
						+ "onResume", "userSession:userName 或  EiService 为空！！");
				new AlertDialog.Builder(this)
						.setTitle("错误提示")
						.setMessage("会话过期或丢失，请重新登录")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ExitApplication.getInstance(
												PortalActivity.this).exit();
									}

								}).show();
				return;
			}
			// An interval of 0 turns the periodic refresh off. Otherwise the first refresh runs
			// one full interval after resuming, not at once.
			long currentIntervalPeriod = ExitApplication.getCurrentIntervalPeriodLong();
			if(currentIntervalPeriod!=0){
				mTimerTaskRunnable = new TimerTaskRunnable(mAppListServiceTaskUpdate, currentIntervalPeriod);
				splashHandler.postDelayed(mTimerTaskRunnable, currentIntervalPeriod);	
			}

		}
		// Redraws from the cached list only on a plain resume. After onCreate the flag is cleared
		// instead. After onStop, isActivityStopped stays true until the list fetched in onRestart
		// arrives and STOPSPALSH clears it.
		if (!isPortalFirstCreated && !isActivityStopped) {
			refreshAppList(ExitApplication.getInstalledAppList(), true);
		}else{
			isPortalFirstCreated =false;
		}
	}
	private TimerTaskRunnable mTimerTaskRunnable;
	
	/**
	 * Requests the authorised list and then posts itself again with the same delay, so it repeats
	 * until onPause removes it.
	 */
	class TimerTaskRunnable implements Runnable{
		private AppListService mAppListService;
		private long mIntervalPeriod;
		public TimerTaskRunnable(AppListService appListService,long intervalPeriod){
			Log.v("TimerTaskRunnable : ", "constructor");
			mAppListService=appListService;	
			mIntervalPeriod = intervalPeriod;
		}
		@Override
		public void run() {
			Log.v("TimerTaskRunnable : ", "run");
			mAppListService.getAuthAppList();
			// Repeat this the same runnable code block again 
		       splashHandler.postDelayed(this, mIntervalPeriod); 
		}
		
	}

	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
		// Removes only the runnable held in mTimerTaskRunnable. onResume replaces that reference
		// each time it schedules a new one.
		splashHandler.removeCallbacks(mTimerTaskRunnable); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
		isActivityStopped = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		// Dismissing the dialog here keeps its window from outliving the activity. The cached icon
		// bitmaps are then recycled.
		if (refreshDialog != null) {
			refreshDialog.dismiss();
		}
		imageUtils.recycleBitmaps();
	}

	@SuppressWarnings("deprecation")
	private void refreshAppList(List<Map> resultList, boolean anim) {
		Log.v(TAG	, "refreshAppList");
		// A null list leaves the current pages untouched and only sends STOPSPALSH when anim is
		// set.
		if (resultList == null) {
			if (anim) {
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}
			return;
		}
		// Recycles the previous bitmaps before new ones are decoded for the pages built below.
		imageUtils.recycleBitmaps();
		try {
			final int appTotalNum = resultList.size();
			Log.v(TAG
					, "获取所有已安装的应用个数 : " + appTotalNum);
			// An empty list clears both the pages and the dots. The finally block still runs after
			// this return, so STOPSPALSH is still sent.
			if (appTotalNum == 0) {
				// 清空ViewFlipper中所有容器
				flipper.removeAllViews();
				tickmarkLinear.removeAllViewsInLayout();
				return;
			}
			int numviews = 0;
			// Rounds the page count up. For example, 20 apps give 20 / 9 = 2 with remainder 2, so
			// 3 pages; 18 apps give exactly 2.
			if (appTotalNum % NUM_APP_INVIEW == 0) {
				numviews = appTotalNum / NUM_APP_INVIEW;
			} else {
				numviews = appTotalNum / NUM_APP_INVIEW + 1;
			}
			Log.d(TAG, "已安装的应用个数："
					+ appTotalNum + " numviews : " + numviews);
			flipper.removeAllViewsInLayout();
			tickmarkLinear.removeAllViewsInLayout();
			for (int j = 0; j < numviews; j++) {
				Log.d(TAG, "numViews : " + j);
				final List<Map> curList = new ArrayList<Map>();
				final ImageAdapter curListAdapter = new ImageAdapter(this,
						curList);
				// Page j takes indexes j*9 up to the smaller of (j+1)*9 and the total. With 20
				// apps, page 2 holds indexes 18 and 19.
				for (int k = j * NUM_APP_INVIEW; (k < (j + 1) * NUM_APP_INVIEW)
						&& k < appTotalNum; k++) {
					final Map m = resultList.get(k);
					// appName, appIcon and versionExternalNo must be present. toString on a
					// missing key throws, and the outer catch then stops the build with only the
					// pages made so far.
					String appName = m.get("appName").toString();
					String appIconDownload_Url = m.get("appIcon").toString();
					String versionExternalNo = m.get("versionExternalNo")
							.toString();
					int appCount = 0;
					// A missing or non-numeric appCount leaves the count at 0, so the icon gets no
					// badge.
					try {
						appCount = Integer
								.valueOf((String) m.get("appCount"));
						Log.v(TAG
								,
								"当前应用 " + appName
										+ " 待办任务数 appCount: " + appCount);
					} catch (Exception e) {
						Log.v("appCount 字符串 -> int 出错：", e.toString());
					}
					final int appCountCur = appCount;
					File dir = this.getDir("IconsCache", Activity.MODE_PRIVATE);
					// The cache file name is "<appName>_<versionExternalNo>.png". A new version
					// misses the cache and its icon is downloaded again.
					String iconLocalPath = dir.getAbsolutePath()
							+ File.separator + appName + "_"
							+ versionExternalNo + ".png";
					final File iconLocalFile = new File(iconLocalPath);
					if (iconLocalFile.exists()) {
						// When a cached icon has a positive task count, the count is drawn as a
						// corner badge over it.
						if (appCountCur > 0) {
							taskCornerMarker.initalTaskCornerMarker(
									imageUtils
											.createBitmapFromPath(iconLocalPath),
									appCountCur, imageUtils);
							m.put("icon", taskCornerMarker.getOverlayedIcon());
						} else {
							m.put("icon", imageUtils
									.createDrawableFromPath(iconLocalPath));
						}

					} else {
						// Shows the default icon until the download finishes. The callback then
						// swaps in the real icon, refreshes this page's adapter and writes the
						// file to the cache.
						m.put("icon",
								getResources().getDrawable(R.drawable.default_icon));
						imageLoader.loadDrawable(appIconDownload_Url,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										if (imageDrawable != null) {
											m.put("icon", imageDrawable);
											curListAdapter
													.notifyDataSetChanged();
											Log.i(TAG,
													"开始本地存储图片");
											FileStreamUtil.drawableToFile(
													imageDrawable,
													iconLocalFile);
											Log.i(TAG,
													"本地存储图片结束");
										}
									}
								});
					}
					// curList is the list the adapter holds, so icons set later through m.put
					// appear once notifyDataSetChanged runs.
					curList.add(m);
				}
				// 把获取到的gridView加入到ViewFlipper中
				GridView curGrid = getNewGridView(anim);
				curGrid.setAdapter(curListAdapter);
				curGrid.setOnItemClickListener(new PortalAppClickListener());
				flipper.addView(curGrid);
				// Adds one 10×10 dot per page with a 5-pixel left margin. Only the first dot
				// starts selected, matching the first page the flipper shows.
				View view = new View(this);
				if (j == 0) {
					view.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.markpoint_sel));
				} else {
					view.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.markpoint));
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						10, 10);
				lp.leftMargin = 5;

				view.setLayoutParams(lp);
				tickmarkLinear.addView(view);
				Log.d(TAG, "add view");
			}
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			// Runs on success, on the early return for an empty list and after any caught
			// exception, so isActivityStopped is always cleared after an animated rebuild.
			if (anim) {
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage can update
	 * views directly.
	 */
	private Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case STOPSPALSH:
				Log.v(TAG, "STOPSPALSH");

				isActivityStopped = false;

				break;
			case APPLIST_GET_SUCCEED:
				Log.v(TAG,
						"appList获取成功");
				cancelRefreshDialog();

				Log.v(TAG
						,
						"目前已安装应用列表包含应用个数： "
								+ ExitApplication.getInstalledAppList().size());

				refreshAppList(ExitApplication.getInstalledAppList(), true);
				break;
			// On an empty or failed fetch the grid is still rebuilt from the installed-app list
			// already held, and then the user sees a toast.
			case APPLIST_GET_NULL:
				cancelRefreshDialog();
				refreshAppList(ExitApplication.getInstalledAppList(), true);
				showInfoToast("获取的应用列表为空");
				break;
			case APPLIST_GET_FAILED:
				cancelRefreshDialog();
				refreshAppList(ExitApplication.getInstalledAppList(), true);
				showInfoToast("应用列表获取失败");
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Each page is a three-column grid that fills the flipper. The fade layout animation is
	 * applied only when anim is true.
	 */
	private GridView getNewGridView(boolean anim) {
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		if (anim) {
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this,
					R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(GridView.PERSISTENT_ALL_CACHES);
		}
		gv.setLayoutParams(mlp);
		// A cache colour hint of 0 keeps the grid background transparent while it scrolls.
		gv.setCacheColorHint(0);
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(3);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	public void downLoadStatCallback(EiInfo info) {
		int status = info.getStatus();
		Log.i("STAT STATUS:",""+ status);
	}

	/**
	 * Asks service MPAM10's getAppStatus, at the configured check URL, whether the app is
	 * available. The agent is given this activity and the callback name, so the reply reaches
	 * CheckStatusCallback.
	 */
	private void checkAppStatus(String projectCode, String appCode) {
		showRefreshDialog("检查应用状态...");
		EiInfo inInfo = new EiInfo();
		inInfo.set("projectName", projectCode);
		inInfo.set("appCode", appCode);
		inInfo.set("serviceName", "MPAM10");
		inInfo.set("methodName", "getAppStatus");
		inInfo.set("parameter_compressdata", "false");// 不压缩数据
		inInfo.set("parameter_encryptdata", "false");// 不加密
		/* 动态替换agent */
		inInfo.set(
				"parameter_url",
				ConfigUtil.getCurrentCheckService(this,
						R.string.checkStatus_serviceUrl));
		inInfo.set("Encryption-Encoding", "false");
		EiServiceAgent agent=new EiServiceAgent();
		agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(this,R.string.checkStatus_serviceUrl));
		agent.callService(inInfo, this,"CheckStatusCallback");
	}

	/**
	 * Depends on the fields the click listener set just before checkAppStatus. A second tap before
	 * the reply arrives overwrites them.
	 */
	public void CheckStatusCallback(EiInfo info) {
		cancelRefreshDialog();
		int status = info.getStatus();
		Log.i("CHECK STATUS:",""+ status);
		if (status == IPlat4MServiceStatus.SUCCESS) {
			// appStatus must be present and numeric; otherwise parseInt or toString throws here.
			int appStatus = Integer.parseInt(info.get("appStatus").toString());
			Log.v(TAG,
					"appStatus: " + Integer.toString(appStatus));
			if (appStatus == IPlat4MServiceStatus.SUCCESS) {

				// Web apps, whose appDeviceType starts with "H", open in HtmlActivity with apkPath
				// as the URL, and only when installStatus is "1".
				if (appDeviceType.startsWith("H")) {
					if (!TextUtils.isEmpty(installStatus)
							&& installStatus.equalsIgnoreCase("1")) {
						// 已安装
						intent = new Intent();
						intent.setClass(PortalActivity.this, HtmlActivity.class);
						intent.putExtra("WebAppUrl", apkPath);
						intent.putExtra("WebAppName", appName);
						startActivity(intent);
					}
				} else {
					// Native apps reuse the launch intent saved at tap time, adding the agent and
					// login service URLs and the bundle holding the UserSession. The visit is then
					// recorded under the intent's package.
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// 设置Action
					intent.setAction(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.putExtra(
							"MbsHttpURLStringMBS",
							ConfigUtil.getCurrentAgentService(
									PortalActivity.this,
									R.string.AgentService));
					intent.putExtra(
							"MbsHttpsURLStringMBS",
							ConfigUtil.getCurrentLoginService(
									PortalActivity.this,
									R.string.LoginService));
					intent.putExtras(bundle);
					
					startActivity(intent);
					
					// 记录用户打开应用的次数
					try {
						Log.v(TAG
								,
								"用户打开的应用包名： " + intent.getPackage());
						insertVisitedAppService(intent.getPackage());
					} catch (Exception e) {
						Log.v(TAG,	e.toString());
					}

				}

			} else {
				// When the app is under maintenance, the service message is shown and the button
				// only closes the dialog.
				new AlertDialog.Builder(PortalActivity.this)
						.setTitle("应用正在检修")
						.setMessage("" + info.getMsg())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}

								}).show();
			}
		} else {
			Toast.makeText(this, "检修服务异常!", Toast.LENGTH_LONG).show();
			Log.d(getClass().getName(), Thread.currentThread().getName() + ":"
					+ "Check Status Service appStatus:" + status
					+ ",Call Service Failed!");
		}

	}

	private class PortalAppClickListener implements AdapterView.OnItemClickListener {


		/**
		 * Reads the tapped app's map from the item view's tag and stores its fields for
		 * CheckStatusCallback.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String projectCode;
			try {
				Map m = (Map) v.getTag();
				appDeviceType = (String) m.get("appDeviceType");
				apkPath = (String) m.get("appVersionPack");
				installStatus = (String) m.get("installStatus");
				appName = (String) m.get("appName");
				String appVersion = (String) m.get("versionExternalNo");
				String packageName = (String) m.get("appCode");
				projectCode = (String) m.get("projCode");
				// A web app is checked only when marked installed. A native app is checked only
				// when the package manager has a launch intent for it, so a tap on a package that
				// is not installed does nothing.
				if (appDeviceType.startsWith("H")) {
					Log.v("projectCode", projectCode);
					if (!TextUtils.isEmpty(installStatus)
							&& installStatus.equalsIgnoreCase("1")) {
						// 已安装
						checkAppStatus(projectCode, packageName);
					}
				} else {
					if (!TextUtils.isEmpty(packageName)) {
						Log.v("projectCode", projectCode);
					} else {
						Log.v("projectCode", "NO projectCode");
						// With no package name, the project code is sent as an empty string.
						projectCode = "";
					}
					Log.v("appVersion", appVersion);
					Log.v("apkPath", apkPath);
					UserSession userSession = UserSession.getUserSession();
					bundle = new Bundle();
					bundle.putParcelable("UserSession", userSession);
					PackageManager pkm = getPackageManager();
					
					intent = pkm.getLaunchIntentForPackage(packageName);
					if(intent != null){
						intent.setPackage(packageName);
						checkAppStatus(projectCode, packageName);					
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
		}

	}

	// 添加菜单，将设置添加为菜单项
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected matches to open FuncListActivity.
		menu.add(0, 1, 1, "设置").setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}

	// 响应菜单项
	@SuppressWarnings("unused")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			Intent funcListIntent = new Intent(this, FuncListActivity.class);
			startActivity(funcListIntent);
			break;
		}
		return false;
	}

	/**
	 * Logs the "result" block of a list reply.
	 */
	public void callback(EiInfo eiInfo) {
		Log.i(TAG,
				"结束请求应用列表信息");
		String data = EiInfo2XML.toXML(eiInfo);
		EiBlock resultBlock = eiInfo.getBlock("result");
		System.out.println(resultBlock + "\n block");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void onGesture(GestureOverlayView gestureOverlayView, MotionEvent event) {

	}

	public void onGestureCancelled(GestureOverlayView gestureOverlayView, MotionEvent event) {

	}

	public void onGestureEnded(GestureOverlayView gestureOverlayView, MotionEvent event) {

	}

	public void onGestureStarted(GestureOverlayView gestureOverlayView, MotionEvent event) {

	}

	/**
	 * 消费ViewFlipper上的触摸事件，滑动由dispatchTouchEvent中的手势识别处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;

		// A swipe of more than 100 pixels faster than 200 px/s changes page. For example, moving
		// from x=400 to x=250 (150 pixels) to the left shows the next page, and the opposite
		// direction shows the previous one.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			flipper.showNext();

			// Reads the page now on screen so its dot can be highlighted.
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);

			result = true;

		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			flipper.showPrevious();

			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
			result = true;

		}

		return result;
	}

	/**
	 * Marks only the dot at indexView as selected and resets every other dot.
	 */
	private void updateTickmark(int indexView) {
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			Drawable dr = null;
			if (i == indexView) {
				dr = this.getResources().getDrawable(R.drawable.markpoint_sel);
			} else {
				dr = this.getResources().getDrawable(R.drawable.markpoint);
			}
			tickmarkLinear.getChildAt(i).setBackgroundDrawable(dr);
		}
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * 识别到滑动手势时取消该触摸事件，避免子视图继续处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	// 记录用户打开应用的次数
	private void insertVisitedAppService(String appCode) {
		// Records the opened app with service MA0000's insertVisitedApp under the current user id,
		// through the bound EiService agent. The reply goes to insertVisitedAppCallback.
		EiInfo info = new EiInfo();
		info.set("projectName", "platmbs");
		info.set("serviceName", "MA0000");
		info.set("methodName", "insertVisitedApp");
		info.set("appcode", appCode);
		info.set("parameter_userid", UserSession.getUserSession().getUserId());
		info.set("parameter_compressdata", "false");// 不压缩数据
		info.set("parameter_encryptdata", "false");// 不加密
		EiService.getBoundService().getAgent().callService(info, this,
				"insertVisitedAppCallback");
	}

	public void insertVisitedAppCallback(EiInfo info) {
		int status = info.getStatus();
		if (status == IPlat4MServiceStatus.SUCCESS) {
			Log.v(TAG,
					"统计用户点击应用次数服务调用成功");
			Log.v(TAG, info.getMsg());
		} else {
			Log.v(TAG,
					"统计用户点击应用次数服务调用失败");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press, which is not a repeat, returns false and skips super.onKeyDown.
		// Other keys and repeated presses go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Log.v(TAG, "按下回退键");
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	
}
