/*
 * Sets up process-wide startup state for a host activity: it records device id, package name,
 * network type and screen size into Constants, resolves a user session and builds the shared
 * service agent. The session, agent, config, activity and debug flag are static, so every instance
 * returned by either getStartUpHelper overload shares them. getStartUpHelper must run before start
 * or start_noCheckUpdate, because those read the stored activity. The session comes from the
 * launching intent, from another package's shared preferences, or in debug mode from
 * UserSession.getUserSession. The agent is built from that session plus configured URLs, or else
 * from the config's default agent.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.login.AppConfig;
import com.renrirex.iplat4mlibrary.login.LaunchManager;
import com.renrirex.iplat4mlibrary.update.UpdateManager;

import java.util.List;

public class StartUpHelper {
	private static String TAG=StartUpHelper.class.getName();
	/**
	 * Overwritten by every constructor call; initUserSession, start and start_noCheckUpdate all
	 * read whichever activity was stored last.
	 */
	private  static Activity activity=null;
	private static final String IPLAT4M_MAINTABACTIVITY = "com.renrirex.iplat4mandroid.ui.view.MainTabActivity";
	private UpdateManager updateManager;
	///用来获取登录成功后保存的用户信息
	public static UserSession userSession;
	///当前agent对象
	private static EiServiceAgent agent;
	//配置文件
	private static AppConfig appConfig;
	//测试模式默认为false,即正式模式。
	private static boolean isDebugMode=false;

	public UpdateManager getUpdateManager() {
		return updateManager;
	}

	/**
	 * 设置测试模式，用于测试开发中，从外部传入用户userSession
	 * @param isDebug
	 */
	public static void setDebugMode(boolean isDebug){
		isDebugMode=isDebug;
	}
	/**
	 * 获取当前模式。
	 */
	public static boolean getDebugMode()
	{
		return isDebugMode;
	}
	/**
	 * Storing the activity and rebuilding appConfig here means initServiceAgent reads the config
	 * of the most recent caller.
	 */
	private StartUpHelper(Activity activity) {
		StartUpHelper.activity=activity;
		appConfig = new AppConfig(activity);
	}

	/**
	 * In debug mode the session is cleared first, and it is only refilled when no agent exists
	 * yet, so a repeated debug call with a cached agent leaves userSession null.
	 */
	public static StartUpHelper getStartUpHelper(final Activity aty,boolean isDebug) {
		Log.v("StartUpHelper的debug模式", "进入debug模式");
		StartUpHelper starter = new StartUpHelper(aty);
		//获取设备的必备常量
		Constants.DEVICE_ID = TeleUtils.getDeviceIdOrUUID(activity);
		Constants.AGENT_APP_CODE = activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE= NetWorkUtil.getNetworkType(activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Pixel counts are stored as decimal strings, e.g. a width of 1080 becomes "1080".
		Constants.WIDTH=""+ displaymetrics.widthPixels;
		Constants.HEIGHT=""+ displaymetrics.heightPixels;
		setDebugMode(isDebug);
		if (getDebugMode()){
			Log.v("StartUpHelper的debug模式", "判断debugMode标志位");
			userSession=null;
		}

		if (null==agent){
			Log.v("StartUpHelper的debug模式", "初始化serviceAgent");
			if (getDebugMode()){
				userSession=UserSession.getUserSession();
				// An optional "debugModeUserId" extra on the launching intent overrides the user
				// id of the session object.
				CharSequence debugModeUserId = activity.getIntent().getCharSequenceExtra("debugModeUserId");
				if (debugModeUserId != null) {
					userSession.setUserId(debugModeUserId.toString());
				}
				userSession.setEncryptKey("0123456789abcdef");
				userSession.setEncryptVector("0123456789abcdef");
			}
			initServiceAgent();
		}
		return starter;
	}
	/**
	 * The session and agent are only built when none is cached, so a later call for another
	 * activity reuses both until setServiceAgentNull clears the agent.
	 */
	public static StartUpHelper getStartUpHelper(Activity aty) {
		Log.v(TAG, "getIplat4mHelper()");
		StartUpHelper starter = new StartUpHelper(aty);
		setActivity(aty);
		Constants.DEVICE_ID = TeleUtils.getDeviceIdOrUUID(activity);
		Constants.AGENT_APP_CODE = activity.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE= NetWorkUtil.getNetworkType(activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Constants.WIDTH=""+ displaymetrics.widthPixels;
		Constants.HEIGHT=""+ displaymetrics.heightPixels;
		if (null==userSession){
			Log.v(TAG, "getIplat4mHelper() : mUserSession == null --> initUserSession()");
			initUserSession();
		}
		if (agent == null) {
			Log.v(TAG, "getIplat4mHelper() : agent==null --> initServiceAgent()");
			initServiceAgent();
		}
		return starter;
	}
	private static void setActivity(final Activity aty) {
		StartUpHelper.activity=aty;
	}
	private static Activity getActivity(){
		return getActivity();
	}

	/**
	 * Tries the intent's "UserSession" Parcelable first, then the shared preferences of package
	 * Constants.IPLAT4M. The session stays null when userId there is empty or missing, or when any
	 * exception is caught and logged.
	 */
	private static void initUserSession() {
		Log.v(TAG, "getIplat4mHelper() : initUserSession()");
		userSession = null;
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle!=null&&bundle.getParcelable("UserSession")!=null){
			Log.v(TAG, "initUserSession() : bundle != null && bundle.getParcelable(KeyConstant.USERSESSION) != null");
			userSession = (UserSession)bundle.getParcelable("UserSession");
		}else{
			///其他应用从iplat4m获取用户信息
			Context mycontext;
			try {
					mycontext = activity.createPackageContext(Constants.IPLAT4M,Context.CONTEXT_IGNORE_SECURITY);
					SharedPreferences sharedPreferences = mycontext.getSharedPreferences("iplat4mandroid_userSession", Context.MODE_MULTI_PROCESS);//第二个参数为操作模式，若要通用，应该用MODE_MULTI_PROCESS。
					// The "" default means a missing userId key is treated the same as an empty
					// one and skips the session.
					if (!"".equalsIgnoreCase(sharedPreferences.getString("userId", "")) && sharedPreferences.getString("userId", "") != null) {
						Log.v(TAG, "initUserSession() : sharedPreferences.getString('userId', '') != '' ");
						// 获取用户ID
						String userId = sharedPreferences.getString("userId", "");
						String password = sharedPreferences.getString("password", "");
						// 获取用户名称
						String userName = sharedPreferences.getString("userName", "");
						// 获取用户token
						String userTokenId = sharedPreferences.getString("userTokenId", "");
						String encryptKey = sharedPreferences.getString("encryptKey", "");
						String encryptVector = sharedPreferences.getString("encryptVector", "");

						// Fills the object returned by UserSession.getUserSession rather than
						// creating a new one.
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
			}catch (NullPointerException e) {
				e.printStackTrace();
				Log.v(TAG, e.toString());
			}catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, e.toString());
			}
		}
	}

	public UserSession getUserSession() {
		return userSession;
	}

	/**
	 * The agent is reset first, so with no session and a blank AgentType it ends up null. With a
	 * session, the token, key and vector are copied into httpAgent and two URLs are chosen from
	 * config. Without a session, a non-blank AgentType selects appConfig.getDefaultAgent.
	 */
	private static void initServiceAgent() {
		Log.v(TAG,"initServiceAgent()");
		agent = null;
		if (null!=userSession) {
			agent = new EiServiceAgent();
			agent.httpAgent.setUsertokenid(userSession.getUserTokenId());
			agent.httpAgent.setEncryptKey(userSession.getEncryptKey());
			agent.httpAgent.setEncryptVector(userSession.getEncryptVector());
			String mbsHttpURL,mbsHttpsURL;
			// A ServiceMode of " x " trims to length 1 and picks the "...MBS" keys; a ServiceMode
			// of "  " trims to empty and picks the plain keys.
			if (appConfig.getConfig("ServiceMode").trim().length()>0) {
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
		}else if (!appConfig.getConfig("AgentType").trim().equals("")) {
			Log.v("StartUpHelper的debug模式", "appConfig.getDefaultAgent");
			agent = appConfig.getDefaultAgent();
		}
	}
	/**
	 * Clearing the agent makes the next getStartUpHelper call rebuild it from the current session
	 * and config.
	 */
	public static void setServiceAgentNull(){
		agent = null;
	}

	
	/**
	 * @return     EiServiceAgent
	 */
	public EiServiceAgent getServiceAgent() {
		return agent;
	}
	
	/**
	 * 启动iplat4m并检测版本更新。
	 * @return -1：未登录，已启动登录流程；-2：用户已取消更新；0：已启动。
	 */
	public int start() {
		Log.v(TAG, "start()");
		int retVal;
		 
 		if (userSession== null && null == activity.getIntent().getCharSequenceExtra("AgentType")) {
			Log.v(TAG, "start() : mUserSession == null --> LaunchManager.launch()");
			LaunchManager lm = new LaunchManager(activity);
			lm.launch();
			retVal=-1;
		}else {
			Log.v(TAG, "start() : mUserSession != null");
			if (!isDebugMode) {
				updateManager = new UpdateManager(activity);
				if (updateManager.update()==0){
					return -2;//如果0,则表示已取消更新
				}
			}
			retVal=0;
		}
		return retVal;
		    
	}
	
	/**
	 * 启动iplat4m，不检测版本更新。
	 * @return -1：未登录，已启动登录流程；0：已登录。
	 */
	public int start_noCheckUpdate() {
		Log.v(TAG, "start_noCheckUpdate()");
		int retVal;
 
 		// Uses the same login test as start but never creates an UpdateManager.
 		if (null== userSession && null == activity.getIntent().getCharSequenceExtra("AgentType")) {
			Log.v(TAG, "start() : mUserSession == null --> LaunchManager.launch()");
			LaunchManager lm = new LaunchManager(activity);
			lm.launch();
			retVal=-1;
		}else
			retVal=0;
		 
		return retVal;
		    
	}


	/**
	 * Only fills a missing session; the agent is not rebuilt with it.
	 */
	public void setUserSession() {
		//没有初始化usersession,则获取一个usersession对象
		if(null==userSession) userSession = UserSession.getUserSession();		
	}

 
	/**
	 * Scans running processes for a name equal, ignoring case, to Constants.IPLAT4M. On the first
	 * match it starts that package's IPLAT4M_MAINTABACTIVITY and returns true; it returns false
	 * when none is running. The context is cast to Activity.
	 */
	public static boolean restartIPLAT4M(Context context) {
		// 判断程序是否在运行
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : pids) {
			if (appProcess.processName.equalsIgnoreCase(Constants.IPLAT4M)) {
				Log.v(TAG, "iPlat4M is running");
				//显式启动
				((Activity) context).getPackageManager();
				PackageManager pkm = context.getPackageManager();
				Intent i = pkm.getLaunchIntentForPackage(Constants.IPLAT4M);
				i.setClassName(Constants.IPLAT4M, IPLAT4M_MAINTABACTIVITY);
				// setFlags replaces any flags already set on the launch intent with
				// FLAG_ACTIVITY_CLEAR_TOP alone.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				((Activity)context).startActivity(i);
				return true;
			}
		}
		return false;
	}
}
