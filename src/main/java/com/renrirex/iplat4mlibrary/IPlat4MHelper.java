/*
 * Holds process-wide configuration and session state in static fields, and uses them to build the
 * EiServiceAgent that calls the platform server. The usual order is: install fills Constants with
 * device, network and screen data; setHostAddress or setServiceAgentUrl set the service addresses;
 * a getIPlat4MHelper factory builds an instance. start(Activity) then loads the user session,
 * builds the agent and requests app authorisation. After that it either launches login, or checks
 * the token and runs the update check. Since the fields are static, every instance shares the
 * latest config, session and agent.
 */
package com.renrirex.iplat4mlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.renrirex.iplat4mandroid.login.UserProviderUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.iplat4mlibrary.listener.AppCurStatusListener;
import com.renrirex.iplat4mlibrary.login.HelperConfig;
import com.renrirex.iplat4mlibrary.login.IPlat4MLaunchManager;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.presenter.impl.AppAccessAuthPresenterImpl;
import com.renrirex.iplat4mlibrary.update.IPlat4MUpdateManager;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;

public class IPlat4MHelper implements AppAccessAuthView {
	private static final String TAG = "IPlat4MHelper";
	// 判断是否为debug模式
	private static boolean mIsDebugMode = false;
	// 系统上下文
	private static Context mContext;
	// 可以通过服务代理ei访问
	private static UserSession mUserSession;
	/**
	 * Null until initServiceAgent, start or updateIPlat4M sets it; the debug factory builds a
	 * session and agent only while this is null.
	 */
	private static EiServiceAgent mEiServiceAgent;
	/**
	 * Static but set by the private constructor, so each new instance replaces the config for all
	 * of them.
	 */
	private static HelperConfig mHelperConfig;
	private static ConnectivityManager mConnMgr;
	// 应用授权认证
	private final AppAccessAuthPresenterImpl appAccessAuthPresenter = new AppAccessAuthPresenterImpl(this);
	/**
	 * Set only by start(Activity); checkTokenCallback uses it to relaunch login.
	 */
	private Activity mActivity;
	// 登录地址
	private static String mLoginServiceDef = "";
	// 代理地址
	private static String mAgentServiceDef = "";
	// 应用检修状态查询地址
	private static String mCheckServiceDef = "";

	private IPlat4MHelper(HelperConfig appConfig) {
		mHelperConfig = appConfig;
	}

	/**
	 * @return 设备序列号
	 */
	public String getDeviceId() {
		// Returns "" when there is no session; it uses the static context, so install must have
		// run.
		String deviceId = "";
		if (mUserSession != null) {
			deviceId = TelUtils.getDeviceUniqueId(IPlat4MHelper.mContext);
		}
		return deviceId;
	}

	/**
	 * @param activity
	 * @return 设备序列号
	 */
	public String getDeviceIdMore(Activity activity) {
		String deviceId = "";
		// Same as getDeviceId, except the device id is read through the given activity.
		if (mUserSession != null) {
			deviceId = TelUtils.getDeviceUniqueId(activity);
		}
		return deviceId;
	}

	/**
	 * @return the mContext
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * @param context the mContext to set
	 */
	public static void setContext(Context context) {
		IPlat4MHelper.mContext = context;
	}

	/**
	 * @return the mConnMgr
	 */
	public static ConnectivityManager getConnMgr() {
		return mConnMgr;
	}

	/**
	 * @param connectivityManager the mConnMgr to set
	 */
	public static void setConnMgr(ConnectivityManager connectivityManager) {
		IPlat4MHelper.mConnMgr = connectivityManager;
	}

	/**
	 * @param isDebugMode the mIsDebugMode to set
	 */
	public static void setDebugMode(boolean isDebugMode) {
		IPlat4MHelper.mIsDebugMode = isDebugMode;
	}

	/**
	 * @return the mIsDebugMode
	 */
	public static boolean getDebugMode() {
		return mIsDebugMode;
	}

	/**
	 * 获取登录地址
	 * 
	 * @return mLoginServiceDef
	 */
	public static String getLoginServiceDef() {
		return mLoginServiceDef;
	}

	/**
	 * 设置登录地址
	 * 
	 * @param mLoginServiceDef
	 */
	public static void setLoginServiceDef(String mLoginServiceDef) {
		IPlat4MHelper.mLoginServiceDef = mLoginServiceDef;
	}

	/**
	 * 获取代理服务器地址
	 *
	 * @return mAgentServiceDef
	 */
	public static String getAgentServiceDef() {
		return mAgentServiceDef;
	}

	public static String getCheckServiceDef() {
		return mCheckServiceDef;
	}

	/**
	 * 设置代理服务器地址
	 * 
	 * @param agentServiceDef
	 */
	public static void setAgentServiceDef(String agentServiceDef) {
		IPlat4MHelper.mAgentServiceDef = agentServiceDef;
	}

	/**
	 * static method to create an IplantHelper object.
	 * 
	 * @param appConfig
	 *            that must contain information of projects
	 * @param isDebugMode
	 *            该方法不去检查版本信息，也不检查授权认证信息
	 * @return an instance of IplantHelper
	 */
	public static IPlat4MHelper getIPlat4MHelper(HelperConfig appConfig,
			boolean isDebugMode) {
		Log.v("StartUpHelper的debug模式", "进入debug模式");
		// A null config is replaced by a default built from the current static login and agent
		// addresses.
		if (appConfig == null) {
			appConfig = new HelperConfig();
			// 代理机构uri
			appConfig.setAgentService(getAgentServiceDef());
			// 一体化平台MC的登陆服务uri
			appConfig.setLoginService(getLoginServiceDef());
		}
		// Constructing first puts appConfig into the static mHelperConfig, which the debug user id
		// lookup below reads.
		IPlat4MHelper iplat4mHelper = new IPlat4MHelper(appConfig);
		setDebugMode(isDebugMode);
		// Debug mode drops any session, but a new one is built only if no agent exists yet;
		// otherwise the session stays null.
		if (getDebugMode()) {
			Log.v("StartUpHelper的debug模式", "判断debugMode标志位");
			mUserSession = null;
		}
		// With no agent yet, the session gets the config's debug user id and fixed key and vector
		// strings, so initServiceAgent finds a session and builds an agent.
		if (mEiServiceAgent == null) {
			Log.v("StartUpHelper的debug模式", "初始化serviceAgent");
			// 加载userInfo
			mUserSession = UserSession.getUserSession();
			mUserSession.setUserId(mHelperConfig.getDebugModeUserId());
			mUserSession.setEncryptKey("0123456789abcdef");
			mUserSession.setEncryptVector("0123456789abcdef");
			initServiceAgent();
		}
		return iplat4mHelper;
	}

	/**
	 * 类初始化方法，在Application中初始化，用于初始化静态信息
	 *
	 * @param context
	 *            Context
	 */
	public static void install(Context context) {
		// Meant for Application start-up, before anything that reads mContext or the Constants
		// fields.
		Log.v(TAG, "install()");
		IPlat4MHelper.mContext = context;
		initConstantsInfo(context);
	}

	/**
	 * 设置服务器地址及端口，在Application中初始化，用于初始化静态信息
	 *
	 * @param newHostAddress
	 *            new Host Address
	 */
	public static void setHostAddress(String newHostAddress) {
		// Null or empty input changes nothing. For host H, the login address becomes H +
		// "/iPlatMBS/LoginService", the agent address H + "/iPlatMBS/AgentService", and the check
		// address H + "/iPlatMBS-B/ServiceCheckServlet". The APK URL ends with the current
		// Constants.IPLAT4M, so call setIPlat4MCode before this one.
		if (!TextUtils.isEmpty(newHostAddress)) {
			mLoginServiceDef = newHostAddress
					+ "/iPlatMBS/LoginService";
			mAgentServiceDef = newHostAddress
					+ "/iPlatMBS/AgentService";
			mCheckServiceDef = newHostAddress + "/iPlatMBS-B/ServiceCheckServlet";
			Constants.IPLAT4M_APKURL = newHostAddress
					+ "/iPlatMBS/d" + "?os=aphone"
					+ "&appcode=" + Constants.IPLAT4M;
		}
	}

	public static void setIPlat4MCode(String newIPlat4MCode) {
		// Null or empty input keeps the current code.
		if (!TextUtils.isEmpty(newIPlat4MCode)) {
			Constants.IPLAT4M = newIPlat4MCode;
		}
	}

	public static void setIPlat4MAPKUrl(String newIPlat4MAPKurl) {
		if (!TextUtils.isEmpty(newIPlat4MAPKurl)) {
			Constants.IPLAT4M_APKURL = newIPlat4MAPKurl;
		}
	}

	/**
	 * 初始化常量信息
	 */
	public static void initConstantsInfo(Context context) {

		// Caches device id, package name, network type, connectivity manager, MAC address and
		// screen size in Constants for later reads.
		Constants.DEVICE_ID = TelUtils.getDeviceIdOrUUID(context);
		Constants.AGENT_APP_CODE = context.getApplicationInfo().packageName;
		Constants.NETWORK_TYPE = NetWorkUtil.getNetworkType(context);
		setConnMgr((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A null MAC is stored as "", so later readers always get a string.
		if (wifiInfo.getMacAddress() == null) {
			Constants.PARAMETER_MAC = "";
			Log.i("MAC地址", "MAC地址为空");
		} else {
			Constants.PARAMETER_MAC = wifiInfo.getMacAddress();
		}
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Each screen size is stored both as an int and as a String: a 1080 by 1920 screen gives
		// WIDTH "1080" and HEIGHT "1920".
		int screenWidth = dm.widthPixels;
		int screentHeight = dm.heightPixels;
		Constants.WIDTH_PIXEL = dm.widthPixels;
		Constants.HEIGHT_PIXEL = dm.heightPixels;
		Constants.WIDTH =screenWidth +"" ;
		Constants.HEIGHT =screentHeight +"" ;
	}

	/**
	 * static method to create an IplantHelper object.
	 * 
	 * @return an instance of IplantHelper
	 */
	public static IPlat4MHelper getIPlat4MHelper() {
		// Always builds a default config from the current static addresses; it does no debug
		// handling and builds no agent.
		HelperConfig appConfig = new HelperConfig();
		// 代理机构uri
		appConfig.setAgentService(getAgentServiceDef());
		// 一体化平台MC的登陆服务uri
		appConfig.setLoginService(getLoginServiceDef());
		IPlat4MHelper iplat4mHelper = new IPlat4MHelper(appConfig);
		return iplat4mHelper;
	}

	/**
	 * static method to create an IplantHelper object.
	 * 
	 * @param appConfig
	 *            that must contain information of projects
	 * @return an instance of IplantHelper
	 */
	public static IPlat4MHelper getIPlat4MHelper(HelperConfig appConfig) {
		// Same as the debug factory but with no debug handling, so session and agent are left as
		// they are.
		if (appConfig == null) {
			appConfig = new HelperConfig();
			// 代理机构uri
			appConfig.setAgentService(getAgentServiceDef());
			// 一体化平台MC的登陆服务uri
			appConfig.setLoginService(getLoginServiceDef());
		}
		IPlat4MHelper iplat4mHelper = new IPlat4MHelper(appConfig);
		return iplat4mHelper;
	}

	/* 初始化用户信息 */
	private static void initUserSession() {
		Log.v(TAG, "getIPlat4MHelper() : initUserSession()");
		// 加载userInfo
		mUserSession = null;
		try {
			UserSession user = UserProviderUtils.getUserProvider();
			// The provider's session is used only when it has a non-empty user id; its fields are
			// copied onto the UserSession singleton.
			if (user != null && !TextUtils.isEmpty(user.getUserId())) {
				mUserSession = UserSession.getUserSession();
				mUserSession.setUserId(user.userId);
				mUserSession.setPassWord(user.passWord);
				mUserSession.setUserName(user.userName);
				mUserSession.setUserTokenId(user.userTokenId);
				mUserSession.setEncryptKey(user.encryptKey);
				mUserSession.setEncryptVector(user.encryptVector);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Fallback: reads the session file of the package named by Constants.IPLAT4M through
			// its package context. If that package is missing, the exception is caught and the
			// session stays null.
			if (mUserSession == null
					|| TextUtils.isEmpty(mUserSession.getUserId())) {
				// 从原始路径获取用户信息
				SharedPreferences sp =null;
				String packName = Constants.IPLAT4M;
				String spFileName = "iplat4mandroid_userSession";

				Context pcontext = mContext.createPackageContext(packName,
						Context.CONTEXT_IGNORE_SECURITY);
				int mode = Context.MODE_MULTI_PROCESS;
				sp = pcontext.getSharedPreferences(spFileName, mode);
				String userId = sp.getString("userId", "");
				// Every other value defaults to "" when absent; only a non-empty user id creates a
				// session.
				if (userId != null && !TextUtils.isEmpty(userId)) {
					// 获取用户密码
					String password = sp.getString("password", "");
					// 获取用户姓名
					String userName = sp.getString("userName", "");
					String userTokenId = sp.getString("userTokenId", "");
					String encryptKey = sp.getString("encryptKey", "");
					String encryptVector = sp.getString("encryptVector", "");
					mUserSession = UserSession.getUserSession();
					mUserSession.setUserId(userId);
					mUserSession.setPassWord(password);
					mUserSession.setUserName(userName);
					mUserSession.setUserTokenId(userTokenId);
					mUserSession.setEncryptKey(encryptKey);
					mUserSession.setEncryptVector(encryptVector);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		}
	}

	/* 初始化一体化服务实体 */
	private static void initServiceAgent() {
		Log.v(TAG, "initServiceAgent()");
		// 赋值userTokenId
		mEiServiceAgent = null;
		if (mUserSession != null) {
			mEiServiceAgent = new EiServiceAgent();
			// 初始化ServiceAgent的usertokenid
			mEiServiceAgent.httpAgent
					.setUsertokenid(mUserSession.getUserTokenId());
			// 初始化ServiceAgent的密钥
			mEiServiceAgent.httpAgent.setEncryptKey(mUserSession
					.getEncryptKey());
			mEiServiceAgent.httpAgent.setEncryptVector(mUserSession
					.getEncryptVector());
			// A non-blank service mode selects the MBS login and agent addresses; otherwise the
			// plain ones are used.
			if (mHelperConfig.getServiceMode().trim().length() > 0) {
				// 设置ServiceAgent的serviceAgent和loginService
				// 为多并发模式
				mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
						.getAgentServiceMBS());
				mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
						.getLoginServiceMBS());
			} else {
				// 设置ServiceAgent的serviceAgent和loginService
				mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
						.getAgentService());
				mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
						.getLoginService());
			}
		} else if (mHelperConfig.getAgentType().trim().length() > 0) {
			Log.v(TAG, "StartUpHelper的debug模式 appConfig.getDefaultAgent");
			mEiServiceAgent = mHelperConfig.getDefaultAgent();
		}
	}

	/* 设置服务实体为空 */
	public static void setServiceAgentNull() {
		// Clearing the agent makes the next debug factory call rebuild the session and agent.
		mEiServiceAgent = null;
	}

	/**
	 * get method to get ServiceAgent Object set by the user.
	 * 
	 * @return EiServiceAgent of current IplantHelper
	 */
	public EiServiceAgent getServiceAgent() {
		return mEiServiceAgent;
	}

	/**
	 * start method to create an IplantHelper object.
	 */
	public int start() {
		// Builds an agent with only the config addresses, without token or keys; it loads no
		// session, does no auth or update, and always returns 0.
		Log.v(TAG, "start()");
		/* 初始化一体化服务代理 */
		mEiServiceAgent = new EiServiceAgent();
		mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
				.getAgentService());
		mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
				.getLoginService());
		return 0;
	}

	/**
	 * start method to create an IplantHelper object.
	 */
	public int start(Activity activity) {
		// Returns -1 when login was launched, -2 when the update manager returned 0, and 0
		// otherwise.
		mActivity = activity;
		Log.v(TAG, "start()");
		// 初始化用户信息
		initUserSession();
		// 初始化一体化服务实体
		initServiceAgent();
        // 发送请求，判断当前应用是否被授权
		if (TextUtils.isEmpty(mHelperConfig.getAgentType())) {
			appAccessAuthPresenter.getAppAccessAuthInfo(activity.getPackageName());
		}
		// 根据用户信息是否为空来判断是否进行登录操作
		// mHelperConfig.getAgentType()----判断是否需要跳转授权页面
        if (mUserSession == null && TextUtils.isEmpty(mHelperConfig.getAgentType())) {
			Log.v(TAG, "start() : mUserSession == null --> LaunchManager.launch()");
			new IPlat4MLaunchManager(activity, mHelperConfig).launch();
			return -1;
		} else {
			checkToken();
		}
		// 检查是否需要升级
		Log.v(TAG, "start() : mUserSession != null");
		// 如果是Debug模式，就不进行版本升级
        if (!mIsDebugMode) {
			// 启动MA软件版本检查逻辑
			int rightAuth = new IPlat4MUpdateManager(activity, mHelperConfig)
					.update();
			if (rightAuth == 0)
				return -2;
		}
		return 0;
	}

	/**
	 * update method to create an IplantHelper object.
	 */
	public int updateIPlat4M() {
		// Rebuilds a plain agent as start() does, then runs the update check with the static
		// context; it returns -2 or 0 the same way.
		Log.v(TAG, "start()");
		/* 初始化一体化服务代理 */
		mEiServiceAgent = new EiServiceAgent();
		mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
				.getAgentService());
		mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
				.getLoginService());
		if (!mIsDebugMode) {
			// 启动MA软件版本检查逻辑
			int rightAuth = new IPlat4MUpdateManager(mContext, mHelperConfig)
					.update();
			if (rightAuth == 0) {
				return -2;
			}
		}
		return 0;
	}

	public static void setServiceAgentUrl(String loginServiceAgent,
			String agentServiceAgent) {
		// Unlike setHostAddress, this has no empty check and leaves the check-service address
		// unchanged.
		mLoginServiceDef = loginServiceAgent;
		mAgentServiceDef = agentServiceAgent;
	}

	// 进行软件应用授权判断
	@Override
	public void openApp(AppInfo appInfo) {
		// A null appInfo means the app is not authorised. The install context is cast to
		// AppCurStatusListener, so it must implement it. A non-null appInfo does nothing.
		if (appInfo == null) {
			((AppCurStatusListener) mContext).notifyNotAuth();
		}
	}

	// 验证token信息
	public void checkToken() {
		// Builds an anonymous call to the token check service with the UserSession singleton's
		// user id and token. The reply is routed by the method name string "checkTokenCallback",
		// so that string and the method's name must stay the same.
		EiInfo params = new EiInfo();
		UserSession session = UserSession.getUserSession();
		params.set("appCode", mContext.getPackageName());
		params.set("projectName", "platmbs");
		params.set("serviceName", "MA0000");
		params.set("methodName", "verficationToken");
		params.set("parameter_compressdata", "false");
		params.set("parameter_encryptdata", "false");
		params.set("userid", session.getUserId());
		params.set("userTokenId",session.getUserTokenId());
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(params, this,"checkTokenCallback");
	}
	// 验证token返回
	public void checkTokenCallback(EiInfo response) {
		// Any status other than 1 relaunches login with the activity saved by start(Activity).
		if (response.getStatus() != 1){
			new IPlat4MLaunchManager(mActivity, mHelperConfig).launch();

		}
	}

}
