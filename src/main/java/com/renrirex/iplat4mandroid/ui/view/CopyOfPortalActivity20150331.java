/*
 * Shows a portal of apps as swipeable pages of three-column grids, nine apps per page, with a row
 * of dots marking the current page. The app list is requested from AppListService, which is handed
 * splashHandler, and that handler either hides the splash and progress dialog or calls
 * refreshAppList to rebuild the pages. Tapping an app opens a web view, offers a download, or asks
 * a status service before launching the installed package. The tap stores the intent and bundle
 * that CheckStatusCallback later uses. onResume starts periodic list polling and onPause stops it.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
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

import org.json.JSONObject;

public class CopyOfPortalActivity20150331 extends FragmentActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private final String TAG = "门户加载--已安装的应用";
	private static final String NOTIFICATION_SERVICE = "com.renrirex.iplat4mandroid.mdm.client.NotificationService";
	/**
	 * Swipe thresholds for onFling: the horizontal travel in pixels and the horizontal speed in
	 * pixels per second must both be exceeded.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Apps per flipper page; with the three columns set in getNewGridView, a full page is three
	 * rows of three.
	 */
	private final int NUM_APP_INVIEW = 9;
	PackageHelper pkgHelper;
	FileDownloadHelper dwHelper;
	private GestureDetector detector;
	private ViewFlipper flipper;
	private LinearLayout tickmarkLinear;
	EFAlertDialog alert;
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Launch intent stored by a tap on an installed app and completed in CheckStatusCallback once
	 * the status service replies.
	 */
	Intent intent = null;
	/**
	 * Bundle holding the UserSession, built on each tap of a non-web app and attached to the
	 * launch intent in CheckStatusCallback.
	 */
	Bundle bundle = null;
	private EiBlock appblock = null;
	private Random rand = new Random();
	private ProgressDialog refreshDialog;
	/**
	 * Message codes for splashHandler; only STOPSPALSH and the three APPLIST codes have cases
	 * there, so the calendar codes fall to the default branch.
	 */
	private static final int STOPSPALSH = 0x0000;
	private static final int CALENDAR_SYNC_SUCCEED = 0x0001;
	private static final int CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 0x0002;
	private static final int CALENDAR_SYNC_ACCOUNT_GET_FAILED = 0x0003;
	private static final int APPLIST_GET_SUCCEED = 0x0006;
	private static final int APPLIST_GET_FAILED = -0x0006;
	private static final int APPLIST_GET_NULL = -0x0007;
	private LinearLayout splashLinear;
	/**
	 * Set once by setPortalActivity: later calls leave the first stored activity in place.
	 */
	private static Activity activity = null;
	private static Handler handler;
	/**
	 * Created in the constructor, so it is bound to the thread that builds the activity; it both
	 * receives list results and runs the polling TimerTaskRunnable.
	 */
	private Handler splashHandler;
	/**
	 * Same AppListService as created in onCreate, kept so onResume and the polling task can
	 * request the list again.
	 */
	private AppListService mAppListServiceTaskUpdate;
	private TimerTaskRunnable mTimerTaskRunnable;
	private TaskCornerMarker taskCornerMarker;

	private static void setPortalActivity(Activity activity) {
		if (CopyOfPortalActivity20150331.activity == null) {
			CopyOfPortalActivity20150331.activity = activity;
		}
	}

	private static Activity getPortalActivity() {
		return activity;
	}

	private void showInfoToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public CopyOfPortalActivity20150331() {
		super();

		// Success rebuilds the pages from ExitApplication's installed list with animation, while
		// failure or an empty list hides the splash, cancels the dialog and shows a toast.
		// Messages are handled on this activity's thread after onCreate returns, by which point
		// refreshDialog has been created.
		splashHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STOPSPALSH:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					break;
				case APPLIST_GET_SUCCEED:
					Log.v(TAG, "appList获取成功");
					// Marks the installed-app data as changed before the pages are rebuilt from
					// it.
					ExitApplication.getInstance(CopyOfPortalActivity20150331.this).isInstalledAppsDataChanged = true;
					// With anim true, refreshAppList sends STOPSPALSH itself, so this case needs
					// no cancel of its own.
					refreshAppList(ExitApplication.getInstalledAppList(), true);
					break;
				case APPLIST_GET_FAILED:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					showInfoToast("应用列表获取失败");
					break;
				case APPLIST_GET_NULL:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					showInfoToast("应用列表为空");
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "portal init...");
		pkgHelper = new PackageHelper(this);
		dwHelper = new FileDownloadHelper(this);
		alert = new EFAlertDialog(this);
		// requestFeature has to run before setContentView, which comes two lines later.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		ExitApplication.getInstance(this).addActivity(this);
		setContentView(R.layout.portalview);
		
		// splashHandler is passed in so list results come back as the codes handled in the
		// constructor.
		final AppListService mAppListService = new AppListService(CopyOfPortalActivity20150331.this, splashHandler);
		mAppListServiceTaskUpdate = mAppListService;
		Button loginBtn = (Button) findViewById(R.id.btn_login_installedapp);
		Button button = (Button) findViewById(R.id.btn_refresh_installedapp);
		TextView loginTextView = (TextView) findViewById(R.id.tv_login_installedapp);
		TextView refreshTextView = (TextView) findViewById(R.id.tv_refresh_installedapp);

		// 若用户以正常登录方式进入应用
		if (ExitApplication.isMBSLoggedin) {

			((ImageView) findViewById(R.id.portalview_iv)).setBackgroundResource(R.drawable.portalbg);

			loginBtn.setVisibility(View.INVISIBLE);
			loginTextView.setVisibility(View.INVISIBLE);
			// 缓存Session数据
			UserSession userSession = UserSession.getUserSession();
			// Writes the session fields to the preferences file named iplat4mandroid_userSession,
			// opened with MODE_WORLD_READABLE; commit writes them synchronously.
			SharedPreferences sharedPreferences = getSharedPreferences("iplat4mandroid_userSession",
					Context.MODE_WORLD_READABLE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("userId", userSession.getUserId());
			editor.putString("password", userSession.getPassWord());
			editor.putString("userName", userSession.getUserName());
			editor.putString("userTokenId", userSession.getUserTokenId());
			editor.putString("encryptKey", userSession.getEncryptKey());
			editor.putString("encryptVector", userSession.getEncryptVector());
			// 提交修改
			editor.commit();

			// 同步日历_Start
			Thread calendarSyncThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Looper.prepare gives this worker thread its own message queue before
					// CalendarSync is built, and Looper.loop then keeps the thread running that
					// queue, so the thread does not end on its own.
					Looper.prepare();
					CalendarSync calendarSync = new CalendarSync(CopyOfPortalActivity20150331.this);
					calendarSync.syncCalendar();
					Looper.loop();
				}
			});
			calendarSyncThread.start();
			// 同步日历_End

			mAppListService.getAuthAppList();

			// Refresh requests the same authorised list again on demand; onResume also requests it
			// each time the portal comes to the foreground.
			refreshTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mAppListService.getAuthAppList();
				}
			});
		} else {
			// 若用户未登录进入应用
			((ImageView) findViewById(R.id.portalview_iv)).setBackgroundResource(R.drawable.portalbg_logout);
			
			// Users who are not logged in get the unauthorised list and a login link, with no
			// session caching or calendar sync.
			mAppListService.getUnAuthAppList();

			refreshTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mAppListService.getUnAuthAppList();
				}
			});

			loginTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(CopyOfPortalActivity20150331.this, Login.class);
					// 清除登录页之上的activity
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});

		}

		flipper = (ViewFlipper) findViewById(R.id.appviews);
		tickmarkLinear = (LinearLayout) findViewById(R.id.tickmark);
		// The detector uses this activity as its listener; it is fed from dispatchTouchEvent and
		// onTouchEvent, and only onFling ever reports an event as handled.
		detector = new GestureDetector(this);
		// onTouch returns true, so the flipper consumes its own touches; swipes are still seen
		// because dispatchTouchEvent passes every event to the detector first.
		flipper.setOnTouchListener(this);

		// 刷新progressDialog_Start
		taskCornerMarker = TaskCornerMarker.getTaskCornerMarkerInstance(this);
		// Spinner dialog cancelled by splashHandler whenever the splash is hidden.
		refreshDialog = new ProgressDialog(this);
		refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		refreshDialog.setMessage("已安装的应用信息更新中...");
		refreshDialog.setIndeterminate(false);
		// 刷新progressDialog_End

	}

	/**
	 * On status 1 the permission query result is logged and shown as XML in a long toast; any
	 * other status is only logged.
	 */
	public void getUserStatus(EiInfo info) {
		int status = info.getStatus();
		if (status == 1) {
			Log.v(TAG, "查询用户权限 成功！");
			Log.v(TAG, EiInfo2XML.toXML(info));
			Toast.makeText(this, EiInfo2XML.toXML(info), Toast.LENGTH_LONG).show();
		} else {
			Log.v(TAG, "查询用户权限 失败！");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");

		// A logged-in user whose session is no longer valid gets a dialog whose only button exits
		// the application, and no list is requested.
		if (ExitApplication.isMBSLoggedin && !ExitApplication.isUserSessionValid()) {
			Log.v(TAG + "onResume", "userSession:userName 或  EiService 为空！！");
			new AlertDialog.Builder(this).setTitle("错误提示").setMessage("会话过期或丢失，请重新登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							ExitApplication.getInstance(CopyOfPortalActivity20150331.this).exit();
						}
					}).show();
		} else {
			// splashLinear_Start
			splashLinear = (LinearLayout) findViewById(R.id.portalsplash);
			// The splash stays visible until splashHandler receives STOPSPALSH or a failure code
			// for the request below.
			splashLinear.setVisibility(View.VISIBLE);
			if (ExitApplication.isMBSLoggedin) {
				mAppListServiceTaskUpdate.getAuthAppList();
			} else {
				mAppListServiceTaskUpdate.getUnAuthAppList();
			}
			//刷新小红点
			ExitApplication.getInstance(CopyOfPortalActivity20150331.this).isNewAppsDataChanged=false;
			// splashLinear_End
			
			/** 
			 * Task Update
			 */
			long currentIntervalPeriod = ExitApplication.getCurrentIntervalPeriodLong();
			// An interval of zero disables polling; otherwise the first poll runs one interval
			// after resuming, e.g. a value of 30000 polls 30 seconds later, since postDelayed
			// takes milliseconds.
			if (currentIntervalPeriod != 0) {
				mTimerTaskRunnable = new TimerTaskRunnable(mAppListServiceTaskUpdate, currentIntervalPeriod);
				splashHandler.postDelayed(mTimerTaskRunnable, currentIntervalPeriod);
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		Log.v(TAG, "handler removeCallbacks ： TimerTaskRunnable");
		// Removes the pending polling task so polling stops while the portal is in the background;
		// onResume schedules a new one.
		splashHandler.removeCallbacks(mTimerTaskRunnable);//轮询停止
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}

	/**
	 * Prints the JSON to standard output and does nothing else with it.
	 */
	public void initialAppListTest(JSONObject json) {
		System.out.println(json.toString());
	}

	/**
	 * Rebuilds the flipper pages and dots from installedAppList, nine maps per page. When anim is
	 * true, STOPSPALSH is sent either from the null check or from finally, so the splash is hidden
	 * even if building fails; exceptions are logged and stop any pages not yet built.
	 */
	private void refreshAppList(List<Map> installedAppList, boolean anim) {
		if (installedAppList == null) {
			if (anim) {
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}
			return;
		}
		try {
			int appTotalNum = installedAppList.size();// 获取所有应用的个数
			Log.v(TAG, "获取所有已安装的应用个数 : " + appTotalNum);

			if (appTotalNum == 0) {
				Toast.makeText(this, "应用列表为空!", Toast.LENGTH_LONG).show();
			} else {
				int numViews = 0;
				// Pages are the total divided by nine, rounded up: 20 apps give 20 / 9 = 2 with
				// remainder 2, so 3 pages, the last holding apps 18 and 19.
				if (appTotalNum % NUM_APP_INVIEW == 0) {
					numViews = appTotalNum / NUM_APP_INVIEW;
				} else {
					numViews = appTotalNum / NUM_APP_INVIEW + 1;
				}

				// 清除子视图
				Log.d(TAG, "已安装的应用个数：" + appTotalNum + " numviews : " + numViews);
				// Old pages and dots are removed first so repeated refreshes from polling do not
				// stack duplicates.
				flipper.removeAllViewsInLayout();
				tickmarkLinear.removeAllViewsInLayout();
				for (int i = 0; i < numViews; i++) {
					Log.d(TAG, "numViews : " + i);
					// The adapter below is created with this list before the inner loop fills it,
					// and the async icon callback later updates maps in it.
					List<Map> appList = new ArrayList<Map>();
					// 根据要显示的位置构造每个gridview用到的appList
					final ImageAdapter adapter = new ImageAdapter(CopyOfPortalActivity20150331.this, appList);
					// Covers indices i*9 through i*9+8, cut off at the end of the list.
					for (int n = i * NUM_APP_INVIEW; n < (i + 1) * NUM_APP_INVIEW && n < appTotalNum; n++) {
						final Map m = installedAppList.get(n);
						// A missing appName, appIcon or versionExternalNo value throws here and is
						// caught by the outer handler, which ends the refresh.
						final String appName = m.get("appName").toString();
						final String iconPath = m.get("appIcon").toString();
						final String versionCode = m.get("versionExternalNo").toString();
						int appCount;
						// A missing or non-numeric appCount becomes 0, so the app shows without a
						// task marker.
						try {
							Log.v("appCount", (String) m.get("appCount"));
							appCount = Integer.valueOf((String) m.get("appCount"));
						} catch (Exception e) {
							appCount = 0;
							Log.v("appCount 字符串 -> int 出错：", e.toString());
						}
						final int taskCount = appCount;

						// *选择性：先从缓存中读取图片，若没有则异步读取
						Log.i(TAG, "开始读图片处理");
						// Icons are cached per app name and version, e.g. app Mail at version 2
						// becomes Mail_2.png in the IconsCache directory, so a new version fetches
						// a fresh icon.
						File dir = this.getDir("IconsCache", Context.MODE_PRIVATE);
						final String localPath = dir.getAbsolutePath() + File.separator + appName + "_" + versionCode
								+ ".png";
						final File icon = new File(localPath);
						if (icon.exists()) {
							// With a cached file, a positive task count uses the marker's overlaid
							// icon and zero uses the cached image; a count below zero puts no icon
							// here.
							if (taskCount > 0) {// 如果任务数大于0，则叠加图标放入icon
								m.put("icon", taskCornerMarker.getOverlayedIcon());
							} else if (taskCount == 0) {// 否则直接放入原图标
								m.put("icon", Drawable.createFromPath(localPath));
							}
						} else {
							// Without a cached file the default icon shows first; when the load
							// returns a drawable it replaces the icon, refreshes this page's
							// adapter and is written to the cache file, so the task marker only
							// applies from the next refresh.
							m.put("icon", getResources().getDrawable(R.drawable.default_icon));
							imageLoader.loadDrawable(iconPath, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										m.put("icon", imageDrawable);
										adapter.notifyDataSetChanged();
										Log.i(TAG, "开始本地存储图片");
										FileStreamUtil.drawableToFile(imageDrawable, icon);
										Log.i(TAG, "本地存储图片结束");
									}
								}
							});
						}
						// *选择性结束
						Log.i(TAG, "结束读图片处理");

						appList.add(m);
					}

					// 创建gridview
					GridView gridView;
					// anim decides whether the new grid gets the fade layout animation.
					gridView = getNewGridView(anim);

					// 装入第i个gridview所要显示的app列表
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new PortalAppClickListener());
					flipper.addView(gridView);

					// 创建tickmark
					View tickView = new View(this);
					// The first dot starts selected because the flipper shows page 0 after a
					// rebuild; onFling moves the selection through updateTickmark.
					tickView
							.setBackgroundDrawable(i == 0 ? getResources().getDrawable(R.drawable.markpoint_sel)
									: getResources().getDrawable(R.drawable.markpoint));
					// Dots are 10 by 10 with a left gap of 5; these LayoutParams values are raw
					// pixels, not dp.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
					lp.leftMargin = 5;
					tickView.setLayoutParams(lp);
					tickmarkLinear.addView(tickView);
					Log.d(TAG, "add view");
				}

			}

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, "" + e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, "" + e.getLocalizedMessage());
		} finally {
			if (anim) {
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}

		}

	}

	/**
	 * 生成新的Gridview
	 * 
	 * @param anim
	 *            boolean 动画
	 * @return GridView
	 */
	private GridView getNewGridView(boolean anim) {
		// Builds one page: a grid filling the flipper with three stretched columns and 10-pixel
		// spacing. With anim, the fade plays as the grid first lays out its cells, and
		// PERSISTENT_ALL_CACHES keeps the drawing caches the animation uses.
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (anim) {
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES); // 动画效果之后恢复正常
		}
		gv.setLayoutParams(mlp);
		// A cache color hint of 0 makes the grid's scrolling cache transparent so the background
		// shows through while scrolling.
		gv.setCacheColorHint(0);
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(3);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	/**
	 * Handles taps on any grid cell, reading the tapped cell's tag as that app's map; any
	 * exception, such as a missing appDeviceType, is only logged.
	 */
	private class PortalAppClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
			try {
				Map infoMap = (Map) v.getTag();
				// 获取安装类型
				final String appDeviceType = (String) infoMap.get("appDeviceType");

				// 获取URL路径
				final String apkPath = (String) infoMap.get("appVersionPack");

				// 获取安装状态
				String installStatus = (String) infoMap.get("installStatus");
				// Apps whose appDeviceType starts with H are web apps opened in HtmlActivity with
				// appVersionPack as the URL, but only when installStatus is 1; otherwise the tap
				// does nothing.
				String appName = (String) infoMap.get("appName");
				// 如果是H类型
				if (appDeviceType.startsWith("H")) {
					// 如果H类型已安装,直接加载URL
					if (installStatus != null && installStatus.equalsIgnoreCase("1")) {
						Intent intent = new Intent();
						intent.setClass(CopyOfPortalActivity20150331.this, HtmlActivity.class);
						intent.putExtra("WebAppUrl", apkPath);
						intent.putExtra("WebAppName", appName);
						startActivity(intent);
					}
				} else {
					// 应用的VERSIONCODE
					final String appVersion = (String) infoMap.get("versionExternalNo");
					// 应用的包名
					final String packageName = (String) infoMap.get("appCode");

					String projectCode = (String) infoMap.get("projCode");

					// An absent or empty projCode becomes the empty string, which is then sent as
					// projectName to the status service.
					if (projectCode != null && !"".equalsIgnoreCase(projectCode)) {
						Log.v("projectCode", projectCode);
					} else {
						projectCode = "";
						Log.v("projectCode", "NO projectCode");
					}

					Log.v("appVersion", appVersion);

					Log.v("apkPath", apkPath);
					final UserSession userSession = UserSession.getUserSession();
					// Stored in the field rather than a local because CheckStatusCallback attaches
					// it to the launch intent after the service replies.
					bundle = new Bundle();
					bundle.putParcelable("UserSession", userSession);
					// 判断应用是否已安装
					PackageManager pkm = getPackageManager();
					// A null launch intent means the package is not installed or has no launcher
					// entry.
					Intent launchIntent = pkm.getLaunchIntentForPackage(packageName);
					// 等于NULL应未安装,大于NULL,应用已安装
					if (launchIntent == null) {
						// Confirming first reports the download to the MA0000 downloadApp service
						// with package name, version and user ID, then hands appVersionPack to the
						// system with ACTION_VIEW; the report's reply goes to downLoadStatCallback
						// by name.
						alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
						alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								EiInfo info = new EiInfo();
								info.set("projectName", "platmbs");
								info.set("serviceName", "MA0000");
								info.set("methodName", "downloadApp");
								// 传递包名参数
								info.set("parameter_appcode", packageName);
								// 传递版本号参数
								info.set("parameter_appversion", appVersion);
								// 压缩标识
								info.set("parameter_compressdata", "true");
								// 加密标识
								info.set("parameter_encryptdata", "true");
								// 传递用户ID参数
								info.set("parameter_userid", UserSession.getUserSession().getUserId());
								// 传递安装包类型
								info.set("deviceType", getResources().getString(R.string.appDeviceType));
								// 调用方法
								EiService.getBoundService().getAgent()
										.callService(info, CopyOfPortalActivity20150331.this, "downLoadStatCallback");

								// 跳转系统下载方式，弊端：无法监测是否下载成功和取消下载。
								Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri.parse(apkPath));
								startActivity(downloadIntent);
							}
						});

						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								dialog.cancel();
							}
						});
						alert.show();
					} else {
						// The launch intent is started only after the status check, and saving it
						// in the field lets CheckStatusCallback finish it. A second tap before the
						// reply replaces it, so the reply launches the app tapped last.
						intent = launchIntent;
						intent.setPackage(packageName);
						// 启动应用前调用服务，检查当前应用状态是否可用
						EiInfo inInfo = new EiInfo();
						inInfo.set("projectName", projectCode);
						inInfo.set("serviceName", "MPAM10");
						inInfo.set("methodName", "getAppStatus");
						inInfo.set("parameter_compressdata", "false");
						inInfo.set("parameter_encryptdata", "false");
						inInfo.set("parameter_url", ConfigUtil.getCurrentCheckService(
								CopyOfPortalActivity20150331.this, R.string.checkStatus_serviceUrl));
						inInfo.set("Encryption-Encoding", "false");
						// A new agent pointed at the check-service URL is used here instead of the
						// bound EiService agent; the reply goes to CheckStatusCallback, named by
						// the string passed in.
						EiServiceAgent agent = new EiServiceAgent();
						agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(
								CopyOfPortalActivity20150331.this, R.string.checkStatus_serviceUrl));
						agent.callService(inInfo, CopyOfPortalActivity20150331.this, "CheckStatusCallback");
					}
				}
			} catch (Exception e) {
				// 捕获NULL异常
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}

	/**
	 * Receives the downloadApp report's reply through the name passed to callService and only logs
	 * its status.
	 */
	public void downLoadStatCallback(EiInfo info) {
		int status = info.getStatus();
		Log.i("STAT STATUS:", "" + status);
	}

	/**
	 * 验证应用状态服务访问后回调函数</br>
	 * 服务标识：MPAM10</br>
	 * 方法名： getAppStatus
	 * 
	 * @param info
	 *            EiInfo
	 */
	public void CheckStatusCallback(EiInfo info) {
		// 获取方法返回的状态
		int status = info.getStatus();
		// Launches only when both the call status and the returned appStatus equal SUCCESS. The
		// stored intent then becomes a MAIN/LAUNCHER start in a new task, carrying the agent and
		// login service URLs and the session bundle, and the visit is reported. A different
		// appStatus shows a maintenance dialog; a failed call shows a toast.
		Log.i("CHECK STATUS:", "" + status);
		// 判断访问是否成功
		if (status == IPlat4MServiceStatus.SUCCESS) {
			int appStatus = Integer.parseInt(info.get("appStatus").toString());
			Log.v(TAG, "appStatus: " + Integer.toString(appStatus));
			if (appStatus == IPlat4MServiceStatus.SUCCESS) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				// setFlags replaces any flags the launch intent already carried with NEW_TASK
				// alone.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 传递MBS的HttpURL路径和HttpsUrl路径
				intent.putExtra("MbsHttpURLStringMBS",
						ConfigUtil.getCurrentAgentService(CopyOfPortalActivity20150331.this, R.string.AgentService));
				intent.putExtra("MbsHttpsURLStringMBS",
						ConfigUtil.getCurrentLoginService(CopyOfPortalActivity20150331.this, R.string.LoginService));
				// 传递用户信息参数
				intent.putExtras(bundle);

				startActivity(intent);

				// 向后台发送用过的应用记录
				try {
					Log.v(TAG, "用户打开的应用包名： " + intent.getPackage());
					// The report is sent after startActivity, and any exception from it is only
					// logged because the app has already been started.
					insertVisitedAppService(intent.getPackage());
				} catch (Exception e) {
					Log.v(TAG, e.toString());
				}
			} else {

				new AlertDialog.Builder(CopyOfPortalActivity20150331.this).setTitle("应用检修").setMessage("本应用正在检修，请稍后再试")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
			}
		} else {
			Toast.makeText(this, "检修服务异常!", Toast.LENGTH_LONG).show();
			Log.d(getClass().getName(), Thread.currentThread().getName()
					+ ":Check Status Service appStatus:" + status
					+ ",Call Service Failed!");
		}
	}

	/**
	 * Tells the MA0000 insertVisitedApp service that the current user opened packageName; the
	 * reply goes to insertVisitedAppCallback by name.
	 */
	private void insertVisitedAppService(String packageName) {
		EiInfo info = new EiInfo();
		info.set("projectName", "platmbs");
		info.set("serviceName", "MA0000");
		info.set("methodName", "insertVisitedApp");
		// 传递包名参数
		info.set("appcode", packageName);
		// 传递用户ID参数
		info.set("parameter_userid", UserSession.getUserSession().getUserId());
		// 压缩标识
		info.set("parameter_compressdata", "false");
		// 加密标识
		info.set("parameter_encryptdata", "false");
		// 调用方法
		EiService.getBoundService().getAgent()
				.callService(info, CopyOfPortalActivity20150331.this, "insertVisitedAppCallback");
	}

	/**
	 * Logs whether the visit report succeeded, adding the server message on success.
	 */
	public void insertVisitedAppCallback(EiInfo info) {
		int status = info.getStatus();
		// 判断访问是否成功
		if (status == IPlat4MServiceStatus.SUCCESS) {

			Log.v(TAG, "统计用户点击应用次数服务调用成功");
			Log.v(TAG, info.getMsg());
		} else {
			Log.v(TAG, "统计用户点击应用次数服务调用失败");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 1 is the one onOptionsItemSelected matches to open FuncListActivity.
		menu.add(0, 1, 1, "设置").setIcon(android.R.drawable.ic_menu_manage);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent funcListIntent = new Intent(this, FuncListActivity.class);
			startActivity(funcListIntent);
			break;
		}
		return false;
	}

	/**
	 * Logs the result block of a list reply; the XML that EiInfo2XML builds is not kept.
	 */
	public void callback(EiInfo info) {
		Log.i(TAG, "结束请求应用列表信息");
		EiInfo2XML.toXML(info);
		EiBlock block = info.getBlock("result");
		System.out.println(block + "\n block");
	}

	/**
	 * Gesture overlay callbacks with empty bodies; nothing happens for these events.
	 */
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming every touch on the flipper keeps it from passing further; paging is driven
		// from dispatchTouchEvent instead.
		return true;
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that reach the activity itself are also handed to the detector.
		return detector.onTouchEvent(event);
	}

	/**
	 * 单击或者长按触摸屏，会有此消息传递
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * onFling消息，是在用户手指离开屏幕的时候，根据最后的触屏位置，与触击时的位置，以及移动速度，判断用户执行了一个滑动操作后，触发次方法。
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean bFlipper = false;
		// A swipe counts when the finger moves more than 100 pixels sideways faster than 200
		// pixels per second. For example, going from x 400 to 250 is 150 to the left and shows the
		// next page, while 250 to 400 shows the previous one; vertical movement is ignored. The
		// flipper wraps at either end, and the index read back keeps the dots in step.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// From right to left
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.showNext();
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
			bFlipper = true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// From left to right
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.showPrevious();
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
			bFlipper = true;
		}
		// true only when a page changed, which makes dispatchTouchEvent cancel the event.
		return bFlipper;
	}

	/**
	 * Highlights the dot whose position equals the shown page index and resets the rest; an index
	 * outside the dots leaves none highlighted.
	 */
	private void updateTickmark(int indexView) {
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			Drawable drawable = (i == indexView ? getResources().getDrawable(R.drawable.markpoint_sel) : getResources()
					.getDrawable(R.drawable.markpoint));
			tickmarkLinear.getChildAt(i).setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 长按触摸屏，超过一定时长，就会触发这个事件。
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 短暂的按下，会触发此消息。
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * 轻触后抬起时触发此消息。
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector before the views. When it reports a handled fling, the
		// children get the event as ACTION_CANCEL, so the grid cell under the finger is not also
		// clicked.
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press returns without calling super, so the default back handling does
		// not run for it; repeated key events still go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.v(TAG, "按下回退键");
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}
	
	/** 周期性间隔轮询对象 */
	class TimerTaskRunnable implements Runnable {
		private AppListService mAppListService;
		private long mIntervalPeriod;

		public TimerTaskRunnable(AppListService alservice, long period) {
			Log.v("TimerTaskRunnable : ", "constructor");
			mAppListService = alservice;
			mIntervalPeriod = period;
		}

		@Override
		public void run() {
			// Each run requests the authorised or unauthorised list according to the current login
			// flag, then reposts itself on splashHandler, so polling continues until onPause
			// removes it.
			Log.v("TimerTaskRunnable : ", "run");
			if (ExitApplication.isMBSLoggedin) {
				mAppListService.getAuthAppList();
			} else {
				mAppListService.getUnAuthAppList();
			}
			// Reposting here is what repeats the poll; without it the task would run only once per
			// resume.
			splashHandler.postDelayed(this, mIntervalPeriod);
		}

	}

}
