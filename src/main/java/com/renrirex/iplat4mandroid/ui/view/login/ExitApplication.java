/*
 * Holds process-wide state: three static app lists (installed, new and sorting) and a map from
 * group code to the apps in that group, plus the task refresh frequency and sizes derived from the
 * screen. getInstance builds one instance from an Activity context. That constructor reads the
 * display metrics, derives the maximum image pixel count and loads the saved refresh frequency.
 * Native apps enter the new list or a group through addNativeApp2NewAppList and move to the
 * installed list through addNativeApp2InstalledAppList, while web apps move through
 * addWebApp2InstalledAppList. Activities register with addActivity so that exit can finish them,
 * stop EiService and end the process.
 */
package com.renrirex.iplat4mandroid.ui.view.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.prefmanager.InstalledAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instances come only from getInstance through the private constructor, so fields such as context
 * and displaymetrics are set there and not in onCreate.
 */
public class ExitApplication extends Application {

	private static final String TAG = ExitApplication.class.getSimpleName();

	/**
	 * The single instance is created on the first getInstance call and kept until the process
	 * ends.
	 */
	private static ExitApplication instance;

	private Context context;

	private ActivityManager activityManager;

	private DisplayMetrics displaymetrics;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Holds the activities registered through addActivity, which exit finishes in order; each add
	 * first prunes entries whose isFinishing is true.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static EiBlock appResultBlock;

	public boolean isInstalledAppsDataChanged = false;

	public boolean isNewAppsDataChanged = false;

	PackageHelper pkh;

	// 已安装app的链表
	private static List<Map> installedAppList = new ArrayList<Map>();;

	// 新Apps的链表
	private static List<Map> newAppList = new ArrayList<Map>();;

	// 分组APPs的map
	private static Map<String, List<Map>> appInGroupList = new HashMap<String, List<Map>>();

	/**
	 * Kept apart from installedAppList: moving apps between the installed and new lists does not
	 * update this list.
	 */
	private static List<Map> appSortingList = new ArrayList<Map>();

	// MBS登陆的标志
	public static boolean isMBSLoggedin = false;

	// 最大图片像素数量
	private static int MAXNUM_OF_PIXELS = 0;

	/**
	 * Holds the current refresh code, one of the INT_TASK_UPDATE_FREQUENCY_* values; it is static
	 * and shared by every caller, and the constructor replaces it with the saved preference.
	 */
	public static int globalCurrentFrequency = 1;

	/**
	 * The switches in getCurrentIntervalPeriodLong and getCurrentIntervalPeriodStr match the
	 * literals 1 to 4, not these fields, so codes and switches must change together; any other
	 * code, 0 included, takes the never-refresh branch.
	 */
	public static int INT_TASK_UPDATE_FREQUENCY_NEVER = 0;
	public static int INT_TASK_UPDATE_FREQUENCY_EVERY_5_MINS = 1;
	public static int INT_TASK_UPDATE_FREQUENCY_EVERY_10_MINS = 2;
	public static int INT_TASK_UPDATE_FREQUENCY_EVERY_30_MINS = 3;
	public static int INT_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR = 4;

	public static String STRING_TASK_UPDATE_FREQUENCY_NEVER = " 不 刷 新";
	public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS = "  5 分 钟";
	public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS = "10 分 钟";
	public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS = "30 分 钟";
	public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR = "  1 小 时";

	/**
	 * Each product is computed in int and widened to long; the largest, one hour, is 3,600,000 ms,
	 * well inside int range.
	 */
	public static long LONG_5_MINS_TO_MILLISECONDS = 5 * 60 * 1000;
	public static long LONG_10_MINS_TO_MILLISECONDS = 10 * 60 * 1000;
	public static long LONG_30_MINS_TO_MILLISECONDS = 30 * 60 * 1000;
	public static long LONG_1_HOUR_TO_MILLISECONDS = 1 * 60 * 60 * 1000;

	public static long MILLISECONDS_DELAYED = 1000;

	/**
	 * The context must be an Activity, because it is cast to Activity to read the default display
	 * metrics; a plain Context would throw ClassCastException. The metrics are filled before
	 * setMaxNumOfPixels runs, since that method reads them.
	 */
	private ExitApplication(Context context) {
		this.context = context;

		activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);

		displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		// for setting MAXNUM_OF_PIXELS.
		setMaxNumOfPixels();

		SharedPreferences p = this.context.getSharedPreferences(
				"iplat4mandroid_currentTaskUpdateFrequency", Context.MODE_PRIVATE);

		// If the preference has never been written, the frequency falls back to the five-minute
		// code 1.
		globalCurrentFrequency = p.getInt(
				"CurrentTaskUpdateFrequency",
				INT_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);

		Log.v(TAG, "启动后获取当前任务刷新频率： " + globalCurrentFrequency);

		pkh = new PackageHelper(context);

	}

	/**
	 * Maps globalCurrentFrequency to milliseconds; for example, code 3 gives 30 * 60 * 1000 =
	 * 1,800,000. Codes outside 1 to 4 return 0, which pairs with the never-refresh label.
	 */
	public static long getCurrentIntervalPeriodLong() {

		long currentIntervalPeriod = 0;

		switch (globalCurrentFrequency) {

		case 1:
			Log.v(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);
			currentIntervalPeriod = LONG_5_MINS_TO_MILLISECONDS;
			break;

		case 2:
			Log.v(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS);
			currentIntervalPeriod = LONG_10_MINS_TO_MILLISECONDS;
			break;

		case 3:
			Log.v(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS);
			currentIntervalPeriod = LONG_30_MINS_TO_MILLISECONDS;
			break;

		case 4:
			Log.v(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR);
			currentIntervalPeriod = LONG_1_HOUR_TO_MILLISECONDS;
			break;

		default:
			Log.v(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_NEVER);
			currentIntervalPeriod = 0;
			break;

		}

		return currentIntervalPeriod;

	}

	/**
	 * Uses the same code-to-case mapping as getCurrentIntervalPeriodLong, so the label and the
	 * period agree for any value of globalCurrentFrequency.
	 */
	public static String getCurrentIntervalPeriodStr() {

		String currentIntervalPeriod = "";

		switch (globalCurrentFrequency) {

		case 1:
			Log.v(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);
			currentIntervalPeriod = STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS;
			break;

		case 2:
			Log.v(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS);
			currentIntervalPeriod = STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS;
			break;

		case 3:
			Log.v(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS);
			currentIntervalPeriod = STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS;
			break;

		case 4:
			Log.v(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR);
			currentIntervalPeriod = STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR;
			break;

		default:
			Log.v(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_NEVER);
			currentIntervalPeriod = STRING_TASK_UPDATE_FREQUENCY_NEVER;
			break;

		}

		return currentIntervalPeriod;

	}

	/**
	 * Stores the caller's list reference rather than a copy, so later helper calls change that
	 * same list.
	 */
	public static void setInstalledAppList(List<Map> installedAppList) {
		ExitApplication.installedAppList = installedAppList;
	}

	public static void setNewAppList(List<Map> newAppList) {
		ExitApplication.newAppList = newAppList;
	}

	/**
	 * Returns the live static list; changes the caller makes are seen by every helper here.
	 */
	public static List<Map> getInstalledAppList() {
		return installedAppList;
	}

	public static List<Map> getNewAppList() {
		return newAppList;
	}

	public static Map<String, List<Map>> getAppGroupList() {
		return appInGroupList;
	}

	// 向新装 APP的链表里加入一个新的 map
	public static void addNewApp(Map app) {

		// contains compares with Map.equals, so a different map object with the same entries as
		// one already present counts as a duplicate and is skipped.
		if (!newAppList.contains(app)) {
			newAppList.add(app);
		}
	}

	// 向新装 APP的链表里加入一个新的 map
	public static void addNewAppAtEnd(Map app) {

		if (!newAppList.contains(app)) {
			newAppList.add(newAppList.size(), app);
		}
	}

	// 向新装 APP的链表里加入一个新的 map
	public static void addNewAppAtHead(Map app) {

		if (!newAppList.contains(app)) {
			// Index 0 puts the entry ahead of all others; addNativeApp2NewAppList inserts group
			// header maps this way, and checkGroupEmpty expects those headers at the front.
			newAppList.add(0, app);
		}
	}

	// 向新装 APP的链表里删除一个 map
	public static void removeNewApp(Map app) {

		if (newAppList.contains(app)) {
			newAppList.remove(app);
		}
	}

	// 向已安装 APP的链表里加入一个新的 map
	public static void addInstalledApp(Map app) {

		if (!installedAppList.contains(app)) {
			installedAppList.add(app);
		}
	}

	// 向已安装 APP的链表里删除一个 map
	public static void removeInstalledApp(Map app) {

		if (installedAppList.contains(app)) {
			installedAppList.remove(app);
		}
	}

	public static List<Map> getAppSortingList() {
		return appSortingList;
	}

	public static void addInstalledSortingApp(Map app) {

		if (!appSortingList.contains(app)) {
			Log.v(TAG, "addInstalledSortingApp");
			appSortingList.add(app);
		}
	}

	public static void removeInstalledSortingApp(Map app) {

		if (appSortingList.contains(app)) {
			Log.v(TAG, "removeInstalledSortingApp");
			appSortingList.remove(app);
		}
	}

	// 向分组中加入一个 APP
	public static void addAppInGroup(String groupCode, Map app) {

		// Unlike the list helpers, this makes no duplicate check, so adding the same app twice to
		// a group stores it twice.
		if (appInGroupList.containsKey(groupCode)) {
			// 该分组已存在 --> 将app加入该分组
			appInGroupList.get(groupCode).add(app);
		} else {
			// 否则新建分组
			List<Map> newGroup = new ArrayList<Map>();
			newGroup.add(app);
			appInGroupList.put(groupCode, newGroup);
		}

	}

	// 向分组中移除一个 APP
	public static void removeAppInGroup(String groupCode, Map app) {

		// Removing a group's last app leaves an empty list under the key; the key stays until
		// removeGroupCode is called.
		if (appInGroupList.containsKey(groupCode)) {

			if (appInGroupList.get(groupCode).contains(app)) {
				appInGroupList.get(groupCode).remove(app);
			}
		}
	}

	// 删除一个已有Group
	public static void removeGroupCode(String groupCode) {

		if (appInGroupList.containsKey(groupCode)) {
			appInGroupList.remove(groupCode);
		}
	}

	// 判断分组是否已存在
	public static boolean isSomeGroupExist(String groupCode) {

		return appInGroupList.containsKey(groupCode);
	}

	// 获取分组中APP的数量, 分组不存在则为0
	public static int getSomeGroupSize(String groupCode) {

		if (appInGroupList.containsKey(groupCode)) {
			return appInGroupList.get(groupCode).size();
		}

		return 0;
	}

	// 如果分组是空(单个APP从分组中移出)，则清除分组文件夹
	public static void checkGroupEmpty() {

		// Scans only the first n entries of newAppList, where n is the number of group keys,
		// because group headers are expected at the head. Example: 2 groups and 5 new entries
		// means entries 0 and 1 are checked, and a header whose group list is empty is removed;
		// the group key itself remains in appInGroupList.
		Set<String> keySet = appInGroupList.keySet();

		int size = keySet.size();

		if (size > 0) {

			List<Map> groupList = newAppList.subList(0, Math.min(size, newAppList.size()));
			// Matches are collected and removed after the loop because groupList is a subList view
			// of newAppList, and changing the backing list during the scan would invalidate the
			// view.
			List<Map> invalidGroupList = new ArrayList<Map>();

			for (int i = 0; i < groupList.size(); i++) {

				Map appInfo = groupList.get(i);

				// 从当前遍历的分组的信息中取出分组的代码
				String tmpGroupCode = (String) appInfo.get("groupCode");

				// Entries without a groupCode are skipped.
				if (!TextUtils.isEmpty(tmpGroupCode)) {

					// 判断该分组是否存在于appInGroupList-->map时才会有意义,
					// 因为groupList-->List不是保持与map同步的

					if (appInGroupList.containsKey(tmpGroupCode)) {

						// 判断分组是否是空,空则加入待删除列表
						if (appInGroupList.get(tmpGroupCode).size() == 0) {
							invalidGroupList.add(appInfo);
						}
					}
				}

			}

			newAppList.removeAll(invalidGroupList);
		}
	}

	// 将原生APP从new列表加入到已安装列表
	public static Map addNativeApp2InstalledAppList(String appCode) {

		// 		step1: 从新APP列表里直接删除匹配到的app的map对象,
		for (Iterator<Map> it = newAppList.iterator(); it.hasNext();) {

			// Matching uses the appCode entry and ignores case; the first match is moved to the
			// installed list and returned, and any later duplicates stay where they are.
			Map appInfo = it.next();

			String packageName = (String) appInfo.get("appCode");

			if (TextUtils.isEmpty(packageName)) {
				continue;
			}

			if (packageName.equalsIgnoreCase(appCode)) {
				// step2: 往已安装APP列表里加入新安装的app的map对象
				addInstalledApp(appInfo);
				// Removal goes through the iterator, which avoids ConcurrentModificationException
				// during this loop; addInstalledApp runs first and does not touch newAppList.
				it.remove();

				Log.v(TAG, "addNativeApp2InstalledAppList finish");

				return appInfo;
			}
		}

		// 如果原生app属于某分组则会出现 从 New 列表找不到的情况
		// 然后 会继续从分组列表中找.

		// 1 %%%获取key Set集合--> 为分组的 code 值%%%
		Set<String> keySet = appInGroupList.keySet();

		// 2 迭代分组
		for (Iterator<String> itor = keySet.iterator(); itor.hasNext();) {

			// 2.1 取元素：分组code值
			String tmpGroupCode = itor.next();

			// 2.2 取对应value(一个分组所有app的信息), 格式List<Map>
			List<Map> list = appInGroupList.get(tmpGroupCode);

			// 3 遍历该分组下的app列表
			for (Iterator<Map> it = list.iterator(); it.hasNext();) {

				// The groups are searched only when no new-list entry matched. The app leaves its
				// group list, but the group key and any header map in newAppList stay, so an
				// emptied group's header is dropped later by checkGroupEmpty.
				Map appInfo = it.next();

				String packageName = (String) appInfo.get("appCode");

				if (packageName.equalsIgnoreCase(appCode)) {

					// 4 往已安装APP列表里加入新安装的app的map对象
					addInstalledApp(appInfo);

					// 5 从该分组的列表中删除该app
					it.remove();

					Log.v(TAG, "addNativeApp2InstalledAppList finish");

					return appInfo;
				}

			}

		}

		Log.v(TAG, "addNativeApp2InstalledAppList finish");
		// Returns null when neither the new list nor any group holds the appCode.
		return null;
	}

	// 原生app加入到 new 列表里.
	public static void addNativeApp2NewAppList(Map appInGroup) {

		// Any exception raised in the body is caught and discarded, so the steps that already ran
		// stay in effect and the call returns normally.
		try {

			// 先取得分组的code
			String groupCode = (String) appInGroup.get("groupCode");

			// An app without a groupCode is appended to the end of the new list as its own entry.
			if (TextUtils.isEmpty(groupCode)) {
				// 若分组code为空，加入新列表
				addNewAppAtEnd(appInGroup);

			} else {

				// 取得分组的名称和图标
				String groupName = (String) appInGroup.get("groupName");
				String groupIcon = (String) appInGroup.get("groupIcon");

				// A header is added only when the group is absent or empty. Because
				// addNewAppAtHead compares with Map.equals, a header with the same code, name and
				// icon as one already listed is not added again.
				if (isSomeGroupExist(groupCode)
						&& (getSomeGroupSize(groupCode) > 0)) {

					// 已存在分组，什么都不用做
				} else {
					// 分组不存在，给新列表加 分组信息的map
					Map newContent = new HashMap();
					newContent.put("groupCode", groupCode);
					newContent.put("groupName", groupName);
					newContent.put("groupIcon", groupIcon);
					addNewAppAtHead(newContent);
				}

				// When a groupCode is present, the app itself goes only into the group list, never
				// directly into the new list.
				addAppInGroup(groupCode, appInGroup);

			}
		} catch (Exception e1) {

		}

	}

	// 将Web App从 new 列表转到 已安装列表
	public static void addWebApp2InstalledAppList(String groupCode, Map app) {

		// 取得分组code为 null或者"" 则从new中删除
		if (TextUtils.isEmpty(groupCode)) {
			// An app with a group code is taken from that group, otherwise from the new list;
			// removal is by equals, so the map must have the same entries as the stored one.
			removeNewApp(app);
		} else {
			removeAppInGroup(groupCode, app);
		}

		// 安装App加到"已安装APP"的链表
		app.put("installStatus", "1");
		// installStatus is set to "1" before the add, so the stored map carries the installed
		// flag.
		addInstalledApp(app);
	}

	public static void addWebApp2NewAppList(Map app) {

	}

	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static ExitApplication getInstance(Context context) {

		if (instance == null) {
			instance = new ExitApplication(context);
		}

		return instance;
	}

	public void onCreate() {
		super.onCreate();
	}

	// 刷新按钮的X坐标
	public int getRefreshBtnPositionX() {

		Log.v("刷新按钮 的 X", "" + (displaymetrics.widthPixels / 6) * 3);

		// Integer division happens before the multiply: a width of 1080 gives 180 * 3 = 540, while
		// 1000 gives 166 * 3 = 498.
		return (displaymetrics.widthPixels / 6) * 3;
	}

	// 刷新按钮的Y坐标
	public int getRefreshBtnPositionY() {

		Log.v("刷新按钮 的 Y", "" + displaymetrics.heightPixels / 25);

		// Example: a height of 1920 gives 1920 / 25 = 76 after integer division.
		return displaymetrics.heightPixels / 25;
	}

	// 根据屏幕像素数设置最大图片像素数量
	private void setMaxNumOfPixels() {

		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// width * height is an int product widened to long. The thresholds are 960 * 810 = 777,600
		// and 800 * 480 = 384,000. A 720 x 1280 screen (921,600) gets 144 * 144, a 480 x 800
		// screen (exactly 384,000) gets 96 * 96, and 320 x 480 (153,600) gets 64 * 64.
		long defaultPixels = width * height;

		Log.v(TAG, "defaultPixels: " + defaultPixels);

		if (defaultPixels >= (960 * 810)) {

			MAXNUM_OF_PIXELS = 144 * 144;

			Log.v(TAG, "MAXNUM_OF_PIXELS: 144 * 144");

		} else if (defaultPixels >= (800 * 480)) {

			MAXNUM_OF_PIXELS = 96 * 96;

			Log.v(TAG, "MAXNUM_OF_PIXELS: 96 * 96");

		} else {

			MAXNUM_OF_PIXELS = 64 * 64;

			Log.v(TAG, "MAXNUM_OF_PIXELS: 64 * 64");

		}

	}

	// 获取最大图片像素数量
	public static int getMaxNumOfPixels() {
		// Stays 0 until an instance has been built, because only the constructor sets it.
		return MAXNUM_OF_PIXELS;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		// Finishing activities are dropped through the iterator before the new one is appended;
		// the same activity added twice appears twice.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	public static boolean isUserSessionValid() {
		// Valid means UserSession holds a non-null, non-empty user id; nothing else in the session
		// is checked.
		String userId = UserSession.getUserSession().getUserId();
		if (userId == null || "".equals(userId)) {
			return false;
		} else {
			return true;
		}
	}

	// 初始化已安装Apps列表,并检查原生App是否存在
	public void initInstalledAppsList() {

		Log.v(TAG, "initInstalledAppsList");

		InstalledAppPrefManager appPrefManager = InstalledAppPrefManager
				.getInstance(context);

		// 从Preference中获取已安装Apps列表
		List<Map> listInstalledApps = appPrefManager.getInstalledApps();

		pkh = new PackageHelper(context);

		if (listInstalledApps != null) {

			Log.v(TAG, "initInstalledAppsList  cachedInstalledAppsList != null");

			for (Iterator<Map> it = listInstalledApps.iterator(); it.hasNext();) {

				// Entries are removed from the cached list itself through the iterator, before
				// anything reaches installedAppList.
				Map appInfo = it.next();

				String appDevice = (String) appInfo.get("appDeviceType");

				String installStatus = (String) appInfo.get("installStatus");

				String packageName = (String) appInfo.get("appCode");

				// 设备类型不以 H 开头且本机 PackageManager 中不存在该包的 APP 从链表中删除
				if (!appDevice.startsWith("H")  && 
					!pkh.isApkExists(packageName)) {

					it.remove();
				}
			}

			if (listInstalledApps.size() > 0) {

				Log.v(TAG, "cachedInstalledAppsList.size() > 0");

				// addAll appends without the per-entry duplicate check that addInstalledApp makes.
				installedAppList.addAll(listInstalledApps);
			}

		} else {

			Log.v(TAG, "initInstalledAppsList  cachedInstalledAppsList == null");
		}
	}

	public static void clearAllAppList() {

		// Clears the shared collections in place, so references already handed out by the getters
		// see them empty.
		installedAppList.clear();
		newAppList.clear();
		appInGroupList.clear();
		appSortingList.clear();
	}

	public void exit() {

		// Finishes every registered activity, then stops EiService; System.exit(0) then ends the
		// process, which also discards all static lists and flags.
		for (int i = 0; i < activityList.size(); i++) {
			Activity a = activityList.get(i);
			a.finish();
		}

		context.stopService(new Intent(context, EiService.class));

		System.exit(0);
	}

}
