/*
 * Prepares process-wide startup state for an activity and decides how the app continues. Each
 * factory call writes the device id, package name, network type and screen size into shared
 * Constants, then fills the static user session and service agent only while they are null. The
 * session comes from the intent's "UserSession" extra or from another package's shared
 * preferences. initServiceAgent branches on that session, so it must run after it: it either
 * configures a new agent from the session and AppConfig URLs or takes AppConfig's default agent.
 * start then either hands off to LaunchManager or runs UpdateManager.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.login.AppConfig;
import com.renrirex.iplat4mandroid.login.LaunchManager;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.update.UpdateManager;

import java.util.List;

/**
 * StartUp : 负责各种参数的初始化
 * 
 */
public class StartUpHelper {
	/**
	 * Static, so every instance shares one agent; it is built only while null, and
	 * setServiceAgentNull makes the next factory call rebuild it.
	 */
	private static EiServiceAgent agent;
	public static UserSession userSession;
	/**
	 * Replaced by every constructor, so initServiceAgent reads the configuration of the most
	 * recently wrapped activity.
	 */
	private static AppConfig appConfig;
	/**
	 * Static, so initUserSession, start and start_noCheckUpdate all act on the activity of the
	 * latest constructor call.
	 */
	private static android.app.Activity activity;
	private static final String IPLAT4M_MAINTABACTIVITY = "com.renrirex.iplat4mandroid.ui.view.MainTabActivity";
	/**
	 * Per instance and set only by start outside debug mode; otherwise getUpdateManager returns
	 * null.
	 */
	private UpdateManager updateManager;
	private static boolean isDebugMode = false;
	
	public UpdateManager getUpdateManager() {
		return updateManager;
	}
	
	public static void setDebugMode(boolean isDebugMode) {
		StartUpHelper.isDebugMode = isDebugMode;
	}
	
	public static boolean getDebugMode() {
		return isDebugMode;
	}

	private StartUpHelper(android.app.Activity activity) {
		StartUpHelper.activity = activity;
		appConfig = new AppConfig(activity);
	}

	private static String TAG = StartUpHelper.class.getName();

	/**
	 * 开放调试模式接口，用于基座方调试模式
	 * @param activity
	 * @param isDebug
	 * @return
	 */
	public static StartUpHelper getStartUpHelper(Activity activity, boolean isDebug) {
		// Unlike the other factory, this one never reads the session from the intent or
		// preferences; when an agent already exists the whole block below is skipped, so in debug
		// mode userSession is left null.
		Log.v("StartUpHelper的debug模式", "进入debug模式");
		StartUpHelper starter = new StartUpHelper(activity);
		Constants.DEVICE_ID = TeleUtils.getDeviceIdOrUUID(activity);
		Constants.AGENT_APP_CODE = activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE = NetWorkUtil.getNetworkType(activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Stored as strings, e.g. a 1080 by 1920 screen gives WIDTH "1080" and HEIGHT "1920".
		Constants.WIDTH = displaymetrics.widthPixels + "";
		Constants.HEIGHT = displaymetrics.heightPixels + "";
		setDebugMode(isDebug);
		if(getDebugMode()) { // 如果调试模式标志位为true
			Log.v("StartUpHelper的debug模式", "判断debugMode标志位");
			// Clearing the session first makes initServiceAgent below take its no-session branch,
			// so the agent comes from AppConfig's default when AgentType is configured.
			userSession = null;
		}
		if (agent == null) { // 如果agent=null
			Log.v("StartUpHelper的debug模式", "初始化serviceAgent");
			initServiceAgent();
			// The session is fetched after the agent is built, so the agent is not given this
			// session's token or keys.
			userSession = UserSession.getUserSession();
			CharSequence debugModeUserId = activity.getIntent().getCharSequenceExtra("debugModeUserId");
			if (debugModeUserId != null) {
				userSession.setUserId(debugModeUserId.toString());
			}
			// Fixed literal key and vector are set on the session only; the agent built above
			// keeps whatever it was created with.
			userSession.setEncryptKey("0123456789abcdef");
			userSession.setEncryptVector("0123456789abcdef");
		}
		return starter;
	}
	
	public static StartUpHelper getStartUpHelper(Activity activity) {
		Log.v(TAG, "getStartUpHelper()");
		StartUpHelper starter = new StartUpHelper(activity);
		setActivity(activity);
		Constants.DEVICE_ID = TeleUtils.getDeviceIdOrUUID(activity);
		Constants.AGENT_APP_CODE = activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE = NetWorkUtil.getNetworkType(activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Constants.WIDTH = displaymetrics.widthPixels + "";
		Constants.HEIGHT = displaymetrics.heightPixels + "";
		// The session is resolved before the agent because initServiceAgent chooses its branch
		// from userSession.
		if (userSession == null) {
			Log.v(TAG, "getStartUpHelper() : userSession == null --> initUserSession()");
			StartUpHelper.initUserSession();
		}
		if (agent == null) { // 如果agent=null
			Log.v(TAG, "getStartUpHelper() : agent==null --> initServiceAgent()");
			StartUpHelper.initServiceAgent();
		}
		return starter;
	}
	
	private static void setActivity(Activity activity) {
		StartUpHelper.activity = activity;
	}
	
	@SuppressWarnings("unused")
	private static Activity getActivity() {
		return activity;
	}
	
	private static void initUserSession() {
		Log.v(TAG, "getStartUpHelper() : initUserSession()");
		// 首先置空
		userSession = null;
		// The intent extras take precedence; shared preferences are read only when no
		// "UserSession" parcelable is present.
		Bundle bundle = activity.getIntent().getExtras();
		// 如果起的是基座或通过基座起的情况
		if (bundle != null && bundle.getParcelable("UserSession") != null) {
			Log.v(TAG, "initUserSession() : bundle != null && bundle.getParcelable(KeyConstant.USERSESSION) != null");
			userSession = (UserSession) bundle.getParcelable("UserSession");
		}
		// 如果多应用的情况
		else {
			try {
				// Reads the preferences of the "com.renrirex.iplat4mandroid" package through its
				// package context; if that package is absent, NameNotFoundException is caught and
				// the session stays null.
				SharedPreferences sharedPreferences = activity.createPackageContext(
						"com.renrirex.iplat4mandroid", Context.CONTEXT_IGNORE_SECURITY)
						.getSharedPreferences("iplat4mandroid_userSession",
								android.content.Context.MODE_PRIVATE);
				// An empty or missing userId leaves the session null; other missing keys are
				// copied as empty strings.
				if (!"".equalsIgnoreCase(sharedPreferences.getString(
						"userId", ""))
						&& sharedPreferences.getString("userId", "") != null) {
					Log.v(TAG, "initUserSession() : sharedPreferences.getString('userId', '') != '' ");
					String userId = sharedPreferences.getString("userId", "");
					String password = sharedPreferences.getString("password", "");
					String userName = sharedPreferences.getString("userName", "");
					String userTokenId = sharedPreferences.getString("userTokenId", "");
					String encryptKey = sharedPreferences.getString("encryptKey", "");
					String encryptVector = sharedPreferences.getString("encryptVector", "");
					userSession = UserSession.getUserSession();
					userSession.setUserId(userId);
					userSession.setPassWord(password);
					userSession.setUserName(userName);
					userSession.setUserTokenId(userTokenId);
					userSession.setEncryptKey(encryptKey);
					userSession.setEncryptVector(encryptVector);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Log.v(TAG, e.toString());
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.v(TAG, e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, e.toString());
			}
		}
	}
	
	public UserSession getUserSession() {
		return userSession;
	}

	// 基座直接起 或者 通过基座起
	private static void initServiceAgent(){
		Log.v(TAG, "initServiceAgent()");
		// 首先置空
		agent = null;
		if (userSession != null) {
			agent = new EiServiceAgent();
			agent.httpAgent.setUsertokenid(userSession.getUserTokenId());
			agent.httpAgent.setEncryptKey(userSession.getEncryptKey());
			agent.httpAgent.setEncryptVector(userSession.getEncryptVector());
			String mbsHttpURL = null;
			String mbsHttpsURL = null;
			// 插件设置服务线路
			if(appConfig.getConfig("ServiceMode").trim().length() > 0){
				mbsHttpURL = appConfig.getConfig("MbsHttpURLStringMBS");
				agent.httpAgent.setAgentService(mbsHttpURL);
		        mbsHttpsURL = appConfig.getConfig("MbsHttpsURLStringMBS");
		        agent.httpAgent.setLoginService(mbsHttpsURL);
			}else {
				mbsHttpURL = appConfig.getConfig("MbsHttpURLString");
				agent.httpAgent.setAgentService(mbsHttpURL);
		        mbsHttpsURL = appConfig.getConfig("MbsHttpsURLString");
		        agent.httpAgent.setLoginService(mbsHttpsURL);
			}
		}
		// 多应用的情况
		else {
			// With no session and a blank AgentType, the agent stays null and getServiceAgent
			// returns null.
			if (appConfig.getConfig("AgentType").trim().length() > 0) {
				Log.v("StartUpHelper的debug模式", "appConfig.getDefaultAgent");
				agent = appConfig.getDefaultAgent();
			}
		}
	}

	public static void setServiceAgentNull(){
		agent = null;
	}

	public EiServiceAgent getServiceAgent(){
		return agent;
	}
	
	/**
	 * 用于基座直接启动的情况
	 * @return
	 */
	public int start() {
		// Returns -1 after handing off to LaunchManager, -2 when the update check returns 0,
		// otherwise 0. The handoff happens only when there is no session and the intent has no
		// "AgentType" extra; debug mode returns 0 without checking for updates.
		Log.v(TAG, "start()");
		int i = 0;
        if(userSession == null && activity.getIntent().getCharSequenceExtra("AgentType") == null) {
        	Log.v(TAG, "start() : userSession == null --> LaunchManager.launch()");
        	LaunchManager lm = new LaunchManager(activity);
        	lm.launch();
        	i = -1; // 表示该启动模式为走插件的启动方式
        } else {
        	Log.v(TAG, "start() : userSession != null");
        	if (!isDebugMode) {
				updateManager = new UpdateManager(activity);
	        	if (updateManager.update() == 0) {
					return -2;
				}
			}
        }
		return i;
	}
	
	@SuppressWarnings("unused")
	public int start_noCheckUpdate() {
		Log.v(TAG, "start_noCheckUpdate()");
		int i = 0;
        // Same handoff rule as start, but it never creates an UpdateManager, so it returns only 0
        // or -1.
        if(userSession == null && activity.getIntent().getCharSequenceExtra("AgentType") == null) {
        	Log.v(TAG, "start() : userSession == null --> LaunchManager.launch()");
        	LaunchManager lm = new LaunchManager(activity);
        	lm.launch();
        	i = -1; // 表示该启动模式为走插件的启动方式
        }
		return i;
	}
	
	public void setUserSession() {
		// Leaves an existing session untouched.
		if (userSession == null) {
			userSession = UserSession.getUserSession();
		}
	}
	
	public static boolean restartIPLAT4M(Context context) {
		/**
		 * 判断基座有没有在运行
		 */
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches process names case-insensitively against Constants.IPLAT4M and acts on the first
		// match; the casts below require context to be an Activity.
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			if (process.processName
					.equalsIgnoreCase(Constants.IPLAT4M)) {
				Log.v(TAG, "iPlat4M is running");
				((Activity)context)
						.getPackageManager();
				Intent i= new Intent();
				i.setClassName(Constants.IPLAT4M,IPLAT4M_MAINTABACTIVITY);
				//Clear top
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity)context).startActivity(i);
				return true;
			}
		}
		// No running process matched, so nothing is started.
		return false;
	}
}
