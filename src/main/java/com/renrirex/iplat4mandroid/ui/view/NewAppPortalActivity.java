/*
 * Shows the apps from ExitApplication.getNewAppList() as swipeable pages, each a three-column grid
 * of up to nine icons, with a row of dots marking the current page. The list is redrawn on every
 * resume, after each result message that AppListService posts to splashHandler, and after a
 * successful web-app install. Tapping a group opens AppInGroupActivity. Tapping a single app
 * offers to install it: an app whose device type starts with "H" is reported to the server and
 * added locally in downLoadStatCallback, and any other app has its apk URL opened. Touches pass
 * through dispatchTouchEvent into a GestureDetector, whose flings change page.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.AppListService;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.prefmanager.InstalledAppPrefManager;
import com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad.FileDownloadHelper;
import com.renrirex.iplat4mlibrary.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.ImageUtils;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.io.FileStreamUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.core.uitls.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 门户中未安装应用的分页显示界面，左右滑动切换页面
 */
public class NewAppPortalActivity extends FragmentActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private final String TAG = "门户加载--未安装的应用";
	/**
	 * Page size used to split the list; with the three columns set in getNewGridView this gives
	 * three rows of three.
	 */
	private final int NUM_APP_INVIEW = 9;// gridview显示的app数量
	private ViewFlipper flipper; // ViewFlipper显示每页数据
	private LinearLayout tickmarkLinear; // 每页小圆点
	private LinearLayout splashLinear; // splash的Linear，控制下载时以及启动app时的门户显示

	/**
	 * Thresholds for onFling: horizontal travel in pixels and horizontal speed in pixels per
	 * second, and both must be exceeded.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	private GestureDetector detector;
	private static Activity activity;

	/**
	 * Shared by all pages; its callbacks write the loaded icon into the app's map and refresh that
	 * page's adapter.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();// 用来加载图片

	/**
	 * Overwritten on each tap of a single app in PortalAppClickListener.
	 */
	Intent intent = null; // 点击应用启动intent
	Bundle bundle = null; // 点击应用启动传递的bundle

	private EiBlock appblock = null;

	private Random rand = new Random();

	/**
	 * Set by the last tapped single app and read later in downLoadStatCallback, so the server
	 * callback acts on whichever app was tapped most recently.
	 */
	String appDeviceType = ""; // 应用设备类型

	AppListService mAppListService = null;
	PackageHelper pkgHelper; // 处理应用安装的打开的帮助类
	FileDownloadHelper dwHelper; // 从apk下载地址下载的帮助类
	private ProgressDialog refreshDialog;
	/**
	 * The tapped app's map, kept so that downLoadStatCallback can add it to the installed list.
	 */
	Map infoMap = null;
	String groupCode = "";
	String groupName = "";

	/**
	 * These three codes are the cases matched in splashHandler, and each one redraws the pages
	 * from the current list.
	 */
	private static final int APPLIST_GET_SUCCEED = 6; // 未安装应用获取成功Handler的what
	private static final int APPLIST_GET_FAILED = -6; // 获取未安装应用列表失败
	private static final int APPLIST_GET_NULL = -7; // 获取未安装应用列表为空
	private static Handler handler;

	/** 停止启动界面显示的Handler的what **/
	private final static int STOPSPALSH = 0x0000;
	private static final String updateMsg = "未安装应用列表更新中...";

	/**
	 * Builds drawables from cached icon files; its bitmaps are recycled before every rebuild and
	 * in onDestroy.
	 */
	private ImageUtils imageUtils = null;

	/**
	 * Used by splashHandler to report a failed or empty list fetch.
	 */
	private void showInfoToast(String msg) {
		// 弹出Toast提示信息
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * One dialog reused for every tap; its text and both buttons are set again each time before
	 * show().
	 */
	EFAlertDialog alert;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "newAppPortal onCreated...");

		pkgHelper = new PackageHelper(this); // 安装应用的帮助类
		dwHelper = new FileDownloadHelper(this); // 从apk下载地址下载的帮助类
		alert = new EFAlertDialog(this);

		// Window features must be requested before setContentView, otherwise the framework throws,
		// so this step stays above the layout inflation.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		/** 将该Activity加入退出管理 **/
		ExitApplication.getInstance(this).addActivity(this);

		setContentView(R.layout.portalview_newapp);

		// 分屏的viewflipper
		flipper = (ViewFlipper) findViewById(R.id.appviews_newapp);
		// 显示页数的tickmark
		tickmarkLinear = (LinearLayout) findViewById(R.id.tickmark_newapp);
		// The activity is its own OnGestureListener; the detector is fed from onTouchEvent and
		// dispatchTouchEvent, and it reports flings back to onFling.
		detector = new GestureDetector(this);
		// 为flipper添加滑动监听事件
		flipper.setOnTouchListener(this);

		imageUtils = new ImageUtils();

		splashLinear = (LinearLayout) findViewById(R.id.portalsplash_newapp);

		splashLinear.setVisibility(View.GONE);// 刚开始不显示splash

		// splashHandler is a field initializer, so it already exists here when the service is
		// handed it for its result messages.
		mAppListService = new AppListService(NewAppPortalActivity.this, splashHandler);
		// 登陆按钮
		Button loginBtn = (Button) findViewById(R.id.btn_login_newapp);

		// 刷新按钮
		Button button = (Button) findViewById(R.id.btn_refresh_newapp);

		TextView loginTextView = (TextView) findViewById(R.id.tv_login_newapp);
		TextView refreshTextView = (TextView) findViewById(R.id.tv_refresh_newapp);

		// The logged-in state picks the background, whether the login controls appear, and which
		// list request the refresh control sends.
		if (ExitApplication.isMBSLoggedin) { // 如果当前用户已登录,则显示登录背景并隐藏登录按钮
			((android.widget.ImageView) findViewById(R.id.portalview_newapp_iv))
					.setBackgroundResource(R.drawable.portalbg);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			loginBtn.setVisibility(Button.INVISIBLE);
			loginTextView.setVisibility(TextView.INVISIBLE);

			refreshTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The spinner shown here is cancelled in splashHandler for each of the three
					// result codes.
					showRefreshDialog(updateMsg);
					mAppListService.getAuthAppList();
				}
			});
		} else {
			((android.widget.ImageView) findViewById(R.id.portalview_newapp_iv))
					.setBackgroundResource(R.drawable.portalbg_logout);
			loginTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 打开登录界面
					Intent loginIntent = new Intent(NewAppPortalActivity.this, Login.class);
					// 清除以前的所有的activity
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The login screen is started first, then the app list is cleared.
					startActivity(loginIntent);
					ExitApplication.clearAllAppList();
				}
			});
			refreshTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRefreshDialog(updateMsg);
					mAppListService.getUnAuthAppList();
				}
			});

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		// A logged-in user without a valid session gets only an exit dialog, and the pages are not
		// rebuilt.
		if (ExitApplication.isMBSLoggedin && !ExitApplication.isUserSessionValid()) {
			cancelRefreshDialog();
			Log.v("门户加载--未安装的应用onResume", "userSession:userName 或  EiService 为空！！");
			new AlertDialog.Builder(NewAppPortalActivity.this).setTitle("错误提示").setMessage("会话过期或丢失，请重新登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ExitApplication.getInstance(NewAppPortalActivity.this).exit();
						}
					}).show();
		} else {
			// Runs before the redraw so that a group with no apps left is already gone from the
			// list that is drawn.
			ExitApplication.checkGroupEmpty();// 检验group组中是否还有应用，没有了则删除该门户
			refreshAppList(ExitApplication.getNewAppList(), true);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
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
		imageUtils.recycleBitmaps();// 回收所有bitmap对象
	}

	/**
	 * Creates the dialog lazily once and reuses it; each call replaces the message, for example
	 * the refresh text or the install text.
	 */
	private void showRefreshDialog(String msg) {
		if (refreshDialog == null) {
			refreshDialog = new ProgressDialog(this);
			refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 的进度条不为不确定模式
			refreshDialog.setIndeterminate(false);
		}
		refreshDialog.setMessage(msg);
		refreshDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created, so callbacks may call it without checking.
	 */
	private void cancelRefreshDialog() {
		if (refreshDialog != null) {
			refreshDialog.cancel();
		}
	}

	/**
	 * 循环设置listView数据源
	 * 
	 * @param newAppList
	 *            所有应用的list
	 * @param anim
	 *            是否使用动画之类的显示
	 */
	@SuppressWarnings("unchecked")
	private void refreshAppList(List<Map> newAppList, boolean anim) {

		Log.v(TAG, "refreshAppList");
		int appTotalNum;
		int numViews;

		// A null list leaves the current pages and their bitmaps untouched. It sends the
		// stop-splash message itself, because this return comes before the try and its finally.
		if (newAppList == null) {
			if (anim) {// 关闭动画显示
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}
			return;
		}

		imageUtils.recycleBitmaps();// 回收所有bitmap对象

		try {
			{
				// The size drives both the page count and the bounds of the inner loop below.
				appTotalNum = newAppList.size(); // 获得应用程序数量
				Log.v(TAG, "获取所有未安装的应用个数 : " + appTotalNum);

				// An empty list clears the pages and dots; this return is inside the try, so the
				// finally still posts STOPSPALSH.
				if (appTotalNum == 0) {
					Toast.makeText(this, "应用列表为空!", Toast.LENGTH_LONG).show();
					flipper.removeAllViews();
					tickmarkLinear.removeAllViewsInLayout();
					return;
				}
				// Ceiling division, for example 20 apps: 20 % 9 = 2, so 20 / 9 + 1 = 3 pages
				// holding 9, 9 and 2 apps, while 18 apps give exactly 2 pages.
				if (appTotalNum % NUM_APP_INVIEW == 0) {
					numViews = appTotalNum / NUM_APP_INVIEW;
				} else {
					numViews = appTotalNum / NUM_APP_INVIEW + 1;
				}
				Log.d(TAG, "未安装的应用个数：" + appTotalNum + " numviews : " + numViews);
				// Old pages and dots are dropped so that repeated refreshes never stack duplicate
				// grids.
				flipper.removeAllViewsInLayout(); // 重新添加gridview
				tickmarkLinear.removeAllViewsInLayout();

				for (int i = 0; i < numViews; i++) {
					Log.d(TAG, "numViews : " + i);
					List<Map> appList = new ArrayList<Map>();
					// The adapter wraps the list before it is filled and is final so that the icon
					// callbacks below can call notifyDataSetChanged on it.
					final ImageAdapter adapter = new ImageAdapter(this, appList);

					// Page i takes indices from i*9 up to the smaller of (i+1)*9 and the total;
					// with 20 apps, page 2 covers indices 18 and 19.
					for (int n = i * NUM_APP_INVIEW; n < (i + 1) * NUM_APP_INVIEW && n < appTotalNum; n++) {
						final Map m = newAppList.get(n);
						// 判断是否是组合应用
						String groupCode = (String) (m.get("groupCode"));
						// A map with a non-empty groupCode is a group and gets the folder icon;
						// only single apps have their icon looked up.
						if (TextUtils.isEmpty(groupCode)) {
							// 取出应用名称
							String appName = m.get("appName").toString();
							String iconPath = m.get("appIcon").toString(); // 图片路径
							String versionCode = m.get("versionExternalNo").toString(); // 版本号

							// appCount stays 0 when the value is missing or not numeric, and the
							// failure is only logged.
							int appCount = 0;
							try {
								appCount = Integer.valueOf(((String) m.get("appCount")));
							} catch (Exception e1) {
								Log.v("appCount 字符串 -> int 出错：", e1.toString());
							}

							// App-private directory, created on first use, that holds downloaded
							// icons.
							File dir = getDir("IconsCache", 0); // 创建一个cache文件夹
							// The key includes the version, so a new version misses the cache and
							// downloads its icon again, for example "Mail_2.1.png".
							String localPath = dir.getAbsolutePath() + File.separator + appName + "_" + versionCode
									+ ".png"; // 本地路径＋图片名称作为键值
							final File icon = new File(localPath);
							// Checked once and captured, so that both reading the file and the
							// later save in the callback are limited to paths that resolve inside
							// the cache directory.
							final boolean iconInCacheDir = isInsideDir(dir, icon);
							if (iconInCacheDir && icon.exists()) {
								m.put("icon", imageUtils.createDrawableFromPath(localPath));
							} else {
								// The default icon shows until the download finishes; a null
								// drawable from the loader leaves it in place.
								m.put("icon", this.getResources().getDrawable(R.drawable.default_icon));
								imageLoader.loadDrawable(iconPath, new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Drawable imageDrawable, String imageUrl) {
										// 回调往adapter中放数据
										if (imageDrawable != null) {
											m.put("icon", imageDrawable);
											adapter.notifyDataSetChanged(); // 更新数据
											// Only icons whose path resolves inside the cache
											// directory are written to disk; any other icon is
											// downloaded again on every refresh.
											if (iconInCacheDir) {
												Log.i(TAG, "开始本地存储图片");
												// 保存图片
												FileStreamUtil.drawableToFile(imageDrawable, icon);
												Log.i(TAG, "本地存储图片结束");
											}
										}
									}
								});
							}
						} else {
							// Stores a resource id rather than a Drawable under "icon".
							m.put("icon", R.drawable.appfolder);
						}
						appList.add(m);
					}

					// Built with the same anim flag, so a refresh with animation fades in each
					// page's cells.
					GridView gridView = getNewGridView(anim);

					gridView.setAdapter(adapter);

					gridView.setOnItemClickListener(new PortalAppClickListener());

					// 用来显示page的小点点
					flipper.addView(gridView);
					// The first dot starts selected; updateTickmark moves the selection after each
					// fling.
					View tickView = new View(this);
					if (i == 0) {
						tickView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.markpoint_sel));
					} else {
						tickView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.markpoint));
					}

					// Sizes in raw pixels: a 10×10 dot with a 5-pixel gap on its left.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
					lp.leftMargin = 5;
					tickView.setLayoutParams(lp);
					tickmarkLinear.addView(tickView);
					Log.d(TAG, "add view");
				}

			}

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			// Reached after a normal build, the empty-list return and any caught exception alike.
			if (anim) {// 关闭动画显示
				Message msg = new Message();
				msg.what = STOPSPALSH;
				splashHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments in a name are resolved before the check;
	 * the appended separator stops a sibling such as "IconsCache2/x.png" from matching the
	 * "IconsCache" prefix.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// An unresolvable path counts as outside, so its icon is neither read from nor written
			// to the cache.
			return false;
		}
	}

	/**
	 * 返回一个设置的gridView对象
	 * 
	 * @param anim
	 * @return
	 */
	private GridView getNewGridView(boolean anim) {
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		if (anim) { // 使用动画
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(android.view.ViewGroup.PERSISTENT_ANIMATION_CACHE
					| android.view.ViewGroup.PERSISTENT_SCROLLING_CACHE);
		}
		gv.setLayoutParams(mlp);
		gv.setCacheColorHint(0); // 防止拖动时黑色背景
		gv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		// Three columns against NUM_APP_INVIEW of nine gives at most three rows per page.
		gv.setNumColumns(3); // 每行显示的数量
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 设置其拉伸模式为均分列宽
		return gv;
	}

	/**
	 * 
	 * ClassName:PortalAppClickListener <br/>
	 * Description: 点击应用的监听器 <br/>
	 * 
	 * 
	 */
	private class PortalAppClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			try {
				// The app's map is read from the tapped cell's tag and kept in fields, because
				// downLoadStatCallback runs later and needs infoMap and appDeviceType.
				infoMap = (Map) v.getTag();
				groupCode = (String) infoMap.get("groupCode");
				groupName = (String) infoMap.get("groupName");

				// 点击组合应用的处理
				if (!TextUtils.isEmpty(groupCode)) {
					// 点击跳转到应用列表界面
					Intent i = new Intent();
					// A group opens its own list screen with its code and name; no install dialog
					// is shown.
					i.putExtra("groupCode", groupCode);
					i.putExtra("groupName", groupName);
					i.setClass(NewAppPortalActivity.this, AppInGroupActivity.class);
					startActivity(i);

				} else { // 点击单个应用的处理

					String appName = (String) infoMap.get("appName"); // 应用名称
					final String appVersion = (String) infoMap.get("versionExternalNo"); // 应用版本
					final String packageName = (String) infoMap.get("appCode");// 应用包名

					final String apkPath = (String) infoMap.get("appVersionPack"); // 从网络上下载应用的apk文件路径
					Log.v("appVersion", appVersion);
					Log.v("apkPath", apkPath);

					// 将用户会话放入启动应用时传递的bundle
					UserSession userSession = UserSession.getUserSession();
					bundle = new Bundle();
					bundle.putParcelable("UserSession", userSession);

					PackageManager pkm = getPackageManager();

					// The package manager returns null for a package that is not installed, and
					// the non-"H" branch relies on that null.
					intent = pkm.getLaunchIntentForPackage(packageName);
					appDeviceType = (String) infoMap.get("appDeviceType");
					String installStatus = (String) infoMap.get("installStatus");
					// For "H" apps the install state comes from installStatus; a missing
					// appDeviceType throws here and is logged by the catch below.
					if (appDeviceType.startsWith("H")) {
						if (TextUtils.isEmpty(installStatus)) {
							alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);

							// 添加确定按钮
							alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 显示进度对话框
									showRefreshDialog("应用安装中...");
									// The spinner is cancelled in downLoadStatCallback, where the
									// local list is also updated.
									downloadNumStatistics(packageName, appVersion);
								}
							});
							// 添加取消按钮
							alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							// 显示警告对话框
							alert.show();
						}

					} else {
						// An installed app, one whose launch intent exists, gets no response on
						// tap.
						if (intent == null) {

							alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);

							// 添加确定按钮
							alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The server is told about the download, but
									// downLoadStatCallback only cancels the dialog for a non-"H"
									// app; the actual install goes through the apk URL below.
									downloadNumStatistics(packageName, appVersion);
									// 记录点击的应用的packageName
									SharedPreferences sharedPreferences_toBeInstalled = NewAppPortalActivity.this
											.getSharedPreferences("iplat4mandroid_app_toBeInstalled",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences_toBeInstalled.edit();
									// The package name is stored under a fixed key so that later
									// code can find which app the user chose to install.
									editor.putString("appToBeInstalled_packageName", packageName);
									editor.commit();
									// 通过系统的VIEW动作打开apk下载地址
									Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));
									startActivity(downloadIntent);
								}
							});
							// 添加取消按钮
							alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							// 显示警告对话框
							alert.show();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	/**
	 * 向服务器端请求应用下载，同时进行下载次数统计
	 * 
	 * @param appCode
	 *            package
	 * @param appVersionNo
	 *            versionNo
	 */
	private void downloadNumStatistics(String appCode, String appVersionNo) {
		// 构造ei，写请求参数
		EiInfo info = new EiInfo();
		// Request to the download statistics service; the user id is read from the current
		// session.
		info.set("projectName", "platmbs");
		info.set("serviceName", "MA0000");
		info.set("methodName", "downloadApp");
		info.set("parameter_appcode", appCode);
		info.set("parameter_appversion", appVersionNo);
		info.set("parameter_compressdata", "true");
		info.set("parameter_encryptdata", "true");
		info.set("parameter_userid", UserSession.getUserSession().getUserId());
		info.set("deviceType", getResources().getString(R.string.appDeviceType)); // 设备类型

		// The callback is passed by name as a string, so downLoadStatCallback must keep its name
		// and public single-EiInfo signature.
		EiService.getBoundService().getAgent().callService(info, this, "downLoadStatCallback"); // 统计应用安装，如果是web应用的话直接添加到本地列表中
	}

	/**
	 * Status 1 is success; both outcomes act only for "H" apps, and every outcome cancels the
	 * spinner.
	 */
	public void downLoadStatCallback(EiInfo info) {
		cancelRefreshDialog(); // 取消进度条对话框
		int status = info.getStatus();
		Log.i("STAT STATUS:", status + "");
		if (1 == status) { // 应用安装成功
			if (appDeviceType.startsWith("H")) {
				// The tapped app's map is added as installed, the preference cache is saved when
				// logged in, and the pages are redrawn.
				ExitApplication.addWebApp2InstalledAppList(null, infoMap);
				if (ExitApplication.isMBSLoggedin) {
					InstalledAppPrefManager.getInstance(NewAppPortalActivity.this).cacheInstalledApps();
				}
				refreshAppList(ExitApplication.getNewAppList(), true);
				Toast.makeText(NewAppPortalActivity.this, "应用安装成功", Toast.LENGTH_LONG).show();
			}
		} else {
			if (appDeviceType.startsWith("H")) {
				Toast.makeText(NewAppPortalActivity.this, "应用安装失败，请检查网络连接是否正常并重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	// =================================- 菜单使用回调-=================================
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// 菜单加载
		menu.add(Menu.NONE, Menu.FIRST, 1, "设置").setIcon(android.R.drawable.ic_menu_manage);
		// Menu.FIRST opens settings and Menu.FIRST + 1 refreshes; onOptionsItemSelected matches
		// these ids.
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "刷新").setIcon(android.R.drawable.stat_notify_sync);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {

		switch (item.getItemId()) {

		case Menu.FIRST: {
			Intent funcListIntent = new Intent(NewAppPortalActivity.this, FuncListActivity.class);
			startActivity(funcListIntent);
			break;
		}
		case Menu.FIRST + 1: {
			// 刷新：重新启动当前界面
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			break;
		}
		}
		// Returns false for every item, including the two it handled.
		return false;
	}

	// ===============================-eiinfo回调方法-===============================

	public void callback(com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo info) {
		// Only converts the reply to XML and prints its "result" block.
		Log.i(TAG, "结束请求应用列表信息");
		EiInfo2XML.toXML(info);
		EiBlock block = info.getBlock("result");

		System.out.println(block + "\n block");
	}

	// ===============================-为视图添加手势操作-===============================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手势返回处理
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

	/**
	 * Consumes every touch on the flipper; flings still work because dispatchTouchEvent feeds the
	 * detector before any view sees the event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手势被识别时取消该事件的继续分发
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int indexView = 0;
		// A swipe to the left goes forward, for example a start at x=400, an end at x=250 and a
		// velocityX of -800: 150 > 100 and 800 > 200. Vertical motion is ignored.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 切换之前设置ViewFlipper的切换动画效果，用来实现从右往左滑动的效果
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			// 调用ViewFlipper的showNext()或者showPrevious()函数
			flipper.showNext();
			// The page index is read back from the flipper rather than counted, so it stays
			// correct after a wrap.
			indexView = flipper.indexOfChild(flipper.getCurrentView()); // 获取现在滑到第几页
			updateTickmark(indexView);
			return true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// 下面的思路一样
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.showPrevious();
			indexView = flipper.indexOfChild(flipper.getCurrentView()); // 获取现在滑到第几页
			updateTickmark(indexView);
			return true;
		}
		return false;
	}

	/**
	 * 更新页码小圆点(适配屏幕左右滑动的效果)
	 * 
	 * @param indexView
	 */
	private void updateTickmark(int indexView) {
		// Pages and dots are created in the same loop, so each page index has a matching dot; an
		// index with no dot leaves none selected.
		View viewCur = null;
		Drawable drawableTickmark = null;
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			if (i == indexView) {
				drawableTickmark = this.getResources().getDrawable(R.drawable.markpoint_sel);
			} else {
				drawableTickmark = this.getResources().getDrawable(R.drawable.markpoint);
			}
			viewCur = tickmarkLinear.getChildAt(i);
			viewCur.setBackgroundDrawable(drawableTickmark);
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
	 * Each result code cancels the spinner and redraws from the current list, so a failed or empty
	 * fetch still shows the apps held before; STOPSPALSH reaches the default branch.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case APPLIST_GET_SUCCEED:
				Log.v(TAG, "appList获取成功");
				cancelRefreshDialog();

				refreshAppList(ExitApplication.getNewAppList(), true);

				break;

			case APPLIST_GET_FAILED:
				cancelRefreshDialog();
				refreshAppList(ExitApplication.getNewAppList(), true);
				showInfoToast("应用列表获取失败");
				break;

			case APPLIST_GET_NULL:
				cancelRefreshDialog();
				refreshAppList(ExitApplication.getNewAppList(), true);
				showInfoToast("获取到的应用列表为空");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 监听Back键按下事件：首次按下时不做处理并返回false，其余按键交给父类处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is skipped for the first press, so Activity does not track the key and
		// its matching key-up does not close the screen; held-key repeats still reach super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Log.v(TAG, "按下回退键");
			return false; // 按键功能失效
		}
		return super.onKeyDown(keyCode, event);
	}

}
