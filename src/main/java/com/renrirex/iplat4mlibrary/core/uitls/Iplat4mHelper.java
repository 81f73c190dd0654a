/*
 * Holds the library's process-wide setup as static state: service URLs, the Android context, one
 * shared helper config, the service agent and the user session. The usual order is install() to
 * record the context and device, screen and network constants, then the URL and code setters, then
 * a getIplat4mHelper factory, then start(). start(Activity) reads a user session that another
 * package stores in shared preferences. It uses that session to configure the service agent, then
 * either hands off to the launch manager or runs the update check. The presenters report back
 * through openOrDownloadAPP and openApp, which notify the installed context as an
 * AppCurStatusListener.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.listener.AppCurStatusListener;
import com.renrirex.iplat4mlibrary.login.HelperConfig;
import com.renrirex.iplat4mlibrary.login.Iplat4mLaunchManager;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.impl.AppAccessAuthPresenterImpl;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.update.Iplat4mUpdateManager;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;
import com.renrirex.iplat4mlibrary.view.AppStatusView;

public class Iplat4mHelper implements AppStatusView, AppAccessAuthView {
    
    private static String TAG = "Iplat4mHelper";
    /**
     * Set by install() or setContext(); openOrDownloadAPP and openApp cast it to
     * AppCurStatusListener, so it must implement that interface when those callbacks fire.
     */
    private static Context mContext;
    /**
     * Static and overwritten by every constructor call, so the most recently created helper's
     * config is the one all instances and static methods use.
     */
    private static HelperConfig mHelperConfig;
    /**
     * Null until start, updateIplat4m or initServiceAgent builds one; setServiceAgentNull resets
     * it so the debug factory rebuilds it.
     */
    private static EiServiceAgent mEiServiceAgent;
    private static UserSession mUserSession;

    private static boolean mIsDebugMode = false;
	private static String mLoginServiceDef = "";
	private static String mAgentServiceDef = "";
	private static String mCheckServiceDef = "";
	private static ConnectivityManager mConnMgr;
	private AppAccessAuthPresenterImpl appAccessAuthPresenter;
	private AppStatusPresenterImpl appStatusPresenter;
    
    
    /**
     * Returns the device id or a generated UUID only once a user session exists; before that it
     * returns an empty string.
     */
    public String getDeviceId(){

		if (Iplat4mHelper.mUserSession != null) {
			return TeleUtils.getDeviceIdOrUUID(mContext);
		} else {
			return "";
		}
	}

    
	/**
	 * Private: instances come from the getIplat4mHelper factories, which fill in a default config
	 * from the stored URLs when none is given.
	 */
	private Iplat4mHelper(HelperConfig helperConfig) {
    	appAccessAuthPresenter = new AppAccessAuthPresenterImpl(this);
    	appStatusPresenter = new AppStatusPresenterImpl(this);
		mHelperConfig = helperConfig;
	}
	
	public static void setCheckServiceDef(String mCheckServiceDef) {
		Iplat4mHelper.mCheckServiceDef = mCheckServiceDef;
	}

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        Iplat4mHelper.mContext = context;
    }    
	
    public static ConnectivityManager getConnMgr() {
        return mConnMgr;
    }

    public static void setConnMgr(ConnectivityManager connMgr) {
        Iplat4mHelper.mConnMgr = connMgr;
    }

	public static void setDebugMode(boolean isDebugMode){
    	mIsDebugMode = isDebugMode;
    }
    
    public static boolean getDebugMode(){
    	return mIsDebugMode;
    }
	
	public static String getLoginServiceDef() {
		return mLoginServiceDef;
	}
	public static void setLoginServiceDef(String loginServiceDef) {
		mLoginServiceDef = loginServiceDef;
	}

	public static String getAgentServiceDef() {
		return mAgentServiceDef;
	}
	public static void setAgentServiceDef(String agentServiceDef) {
		mAgentServiceDef = agentServiceDef;
    }
		
    /**
     * Debug-aware factory: the constructor must run first because initServiceAgent below reads
     * mHelperConfig.
     */
    public static Iplat4mHelper getIplat4mHelper(HelperConfig helperConfig,
			boolean isDebug) {
		
		Log.v("StartUpHelper的debug模式", "进入debug模式");

		if (helperConfig == null) {
			helperConfig = new HelperConfig();
			helperConfig.setAgentService(getAgentServiceDef());
			helperConfig.setLoginService(getLoginServiceDef());
		}
		Iplat4mHelper starter = new Iplat4mHelper(helperConfig);

		setDebugMode(isDebug);

		// In debug mode any earlier session is dropped, so initServiceAgent takes its no-session
		// branch and uses the config's default agent when an agent type is set.
		if (getDebugMode()) {

			Log.v("StartUpHelper的debug模式", "判断debugMode标志位");

			mUserSession = null;
		}

		// Runs only on the first call or after setServiceAgentNull, so later calls keep the
		// existing agent and session.
		if (mEiServiceAgent == null) {

			Log.v("StartUpHelper的debug模式", "初始化serviceAgent");

			initServiceAgent();

			/* 临时构建一个UserSession */
			mUserSession = UserSession.getUserSession();
			// The session's user id comes from the config's debug user id, and fixed key and
			// vector strings are set in place of stored ones.
			mUserSession.setUserId(mHelperConfig.getDebugModeUserId());
			mUserSession.setEncryptKey("0123456789abcdef");
			mUserSession.setEncryptVector("0123456789abcdef");
		}

		return starter;
	}

    /**
     * Call once, early: it records the context and fills the device, network, MAC and screen
     * constants the rest of the library reads.
     */
    public static void install(Context context) {
        Log.v(TAG, "install()");
        mContext = context;
        initConstantsInfo(context);
    }
    
    /**
     * Derives all three service URLs from one host; for host H the login service becomes H +
     * "/iPlatMBS/LoginService". An empty or null host leaves every URL unchanged.
     */
    public static void setHostAddress(String hostAddress) {
    	if(!TextUtils.isEmpty(hostAddress)) {
    		mLoginServiceDef = hostAddress + "/iPlatMBS/LoginService";
    		mAgentServiceDef = hostAddress + "/iPlatMBS/AgentService";
    		mCheckServiceDef = hostAddress + "/iPlatMBS-B/ServiceCheckServlet";
    		// Uses the current Constants.IPLAT4M, so setIplat4mCode must be called before this for
    		// the code to appear in the APK URL.
    		Constants.IPLAT4M_APKURL = hostAddress + "/iPlatMBS/d?os=aphone&appcode="+Constants.IPLAT4M;
    	}
    }
    
    public static void setIplat4mCode(String iplat4mCode) {
    	Log.v(TAG, "setIplat4mCode()");
    	if(!TextUtils.isEmpty(iplat4mCode)) {
    		Constants.IPLAT4M = iplat4mCode;
    	}
    }
    
    public static void setIplat4mAPKUrl(String iplat4mAPKUrl) {
    	Log.v(TAG, "setIplat4mAPKUrl()");
    	if(!TextUtils.isEmpty(iplat4mAPKUrl)) {
    		Constants.IPLAT4M_APKURL = iplat4mAPKUrl;
    	}
    }
    
    /**
     * The network type is read once here, so it does not follow later network changes.
     */
    private static void initConstantsInfo(Context context) {
        Constants.DEVICE_ID = TeleUtils.getDeviceIdOrUUID(context);
        Constants.AGENT_APP_CODE = context.getApplicationInfo().packageName;
        Constants.NETWORK_TYPE = NetWorkUtil.getNetworkType(context);

        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        setConnMgr(conn);

        WifiManager wifi = (WifiManager) context.getSystemService("wifi");
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // A null MAC is stored as an empty string so the constant is never null.
        if (wifiInfo.getMacAddress() == null) {
            Constants.PARAMETER_MAC = "";
            Log.i("MAC地址", "MAC地址为空");
        } else {
            Constants.PARAMETER_MAC = wifiInfo.getMacAddress();
        }

        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Pixel sizes are kept both as ints and as strings, for example 1080 becomes "1080".
        Constants.WIDTH_PIXEL = outMetrics.widthPixels;
        Constants.HEIGHT_PIXEL = outMetrics.heightPixels;
        Constants.WIDTH = "" + outMetrics.widthPixels;
        Constants.HEIGHT = "" + outMetrics.heightPixels;

    }
    
    /**
     * Always builds a fresh config from the stored default URLs, replacing any shared config set
     * earlier.
     */
    public static Iplat4mHelper getIplat4mHelper() {
        HelperConfig helperConfig = new HelperConfig();

        helperConfig.setAgentService(getAgentServiceDef());
        helperConfig.setLoginService(getLoginServiceDef());
        Iplat4mHelper starter = new Iplat4mHelper(helperConfig);
        return starter;
    }
	
	public static Iplat4mHelper getIplat4mHelper(HelperConfig helperConfig) {

		if (helperConfig == null) {
			helperConfig = new HelperConfig();

			helperConfig.setAgentService(getAgentServiceDef());
			helperConfig.setLoginService(getLoginServiceDef());
		}
        
		Iplat4mHelper starter = new Iplat4mHelper(helperConfig);

		return starter;
	}

    /**
     * Leaves mUserSession null unless another package's preferences hold a non-empty userId; any
     * failure is logged and also leaves it null.
     */
    private static void initUserSession(Activity activity) {

        Log.v(TAG, "getIplat4mHelper() : initUserSession()");

        mUserSession = null;

        try {
            // Opens the package named by Constants.IPLAT4M to read the preferences it wrote;
            // NameNotFoundException is thrown when that package is not installed.
            Context friendContext = mContext.createPackageContext(
                    Constants.IPLAT4M, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = friendContext
                    .getSharedPreferences("iplat4mandroid_userSession",
                            Context.MODE_PRIVATE
                                    + Context.MODE_MULTI_PROCESS);

            if (!"".equalsIgnoreCase(sharedPreferences.getString("userId", ""))
                    && sharedPreferences.getString("userId", "") != null) {

                Log.v(TAG,
                        "initUserSession() : sharedPreferences.getString('userId', '') != '' ");

                String userId = sharedPreferences.getString("userId", "");
                String password = sharedPreferences.getString("password", "");
                String userName = sharedPreferences.getString("userName", "");
                String userTokenId = sharedPreferences.getString("userTokenId",
                        "");

                String encryptKey = sharedPreferences.getString("encryptKey",
                        "");
                String encryptVector = sharedPreferences.getString(
                        "encryptVector", "");

                // The session object comes from UserSession.getUserSession() and all six stored
                // fields are copied onto it.
                mUserSession = UserSession.getUserSession();

                mUserSession.setUserId(userId);
                mUserSession.setPassWord(password);
                mUserSession.setUserName(userName);
                mUserSession.setUserTokenId(userTokenId);
                mUserSession.setEncryptKey(encryptKey);
                mUserSession.setEncryptVector(encryptVector);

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

	public static String getCheckServiceDef() {
		return mCheckServiceDef;
    }

    public UserSession getUserSession() {
        return mUserSession;
    }

    /**
     * Must run after initUserSession: with a session it builds an agent carrying the session's
     * token, key and vector; without one it takes the config's default agent only when an agent
     * type is set.
     */
    private static void initServiceAgent() {

        Log.v(TAG, "initServiceAgent()");

        mEiServiceAgent = null;

        if (mUserSession != null) {
            mEiServiceAgent = new EiServiceAgent();
            mEiServiceAgent.httpAgent
                    .setUsertokenid(mUserSession.getUserTokenId());
            mEiServiceAgent.httpAgent.setEncryptKey(mUserSession.getEncryptKey());
            mEiServiceAgent.httpAgent.setEncryptVector(mUserSession
                    .getEncryptVector());

            // A non-blank service mode selects the MBS URLs, otherwise the plain agent and login
            // URLs are used.
            if (mHelperConfig.getServiceMode().trim().length() > 0) {
                mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
                        .getAgentServiceMBS());
                mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
                        .getLoginServiceMBS());
            } else {
                mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
                        .getAgentService());
                mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
                        .getLoginService());
            }

        } else {
            if (mHelperConfig.getAgentType().trim().length() > 0) {
                Log.v(TAG,
                        "StartUpHelper的debug模式 appConfig.getDefaultAgent");

                mEiServiceAgent = mHelperConfig.getDefaultAgent();
            }
        }
    }

	public static void setServiceAgentNull(){
    	mEiServiceAgent = null;
    }
    
    public EiServiceAgent getServiceAgent() {
        return mEiServiceAgent;
    }

	/**
	 * Builds a new agent with only the config's URLs, without reading any user session.
	 */
	public int start() {

		Log.v(TAG, "start()");

		mEiServiceAgent = new EiServiceAgent();
		mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
				.getAgentService());
		mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
				.getLoginService());
		return 0;
	}

	/**
	 * Returns -1 after handing off to the launch manager when there is no session and no agent
	 * type, -2 when the update check returns 0, and 0 otherwise.
	 */
	public int start(Activity activity) {

		Log.v(TAG, "start()");
		
		initUserSession(activity);
		initServiceAgent();
		
		// The access check runs only when no agent type is configured, and it is requested before
		// the session test below.
		if(TextUtils.isEmpty(mHelperConfig.getAgentType())) {
			appAccessAuthPresenter.getAppAccessAuthInfo(activity.getPackageName());
		}
		if (mUserSession == null && TextUtils.isEmpty(mHelperConfig.getAgentType())) {
            Log.v(TAG, "start() : mUserSession == null --> LaunchManager.launch()");
            Iplat4mLaunchManager lm = new Iplat4mLaunchManager(activity,mHelperConfig);
            lm.launch();
            return -1;
        } else {
        	Log.v(TAG, "start() : mUserSession != null");
        	// initiate Iplat4mUpdateManager
        	if(!mIsDebugMode) {
            	// Skipped in debug mode, so debug runs never return -2.
            	Iplat4mUpdateManager updateManager = new Iplat4mUpdateManager(activity, mHelperConfig);
                if(updateManager.update() == 0){
                    return -2;
                }
			} 
			return 0;
		}
	}

	/**
	 * Resets the agent from the config URLs, then returns -2 when the update check returns 0 and 0
	 * otherwise; in debug mode it always returns 0.
	 */
	public int updateIplat4m(Activity act) {
		Log.v(TAG, "start()");
		mEiServiceAgent = new EiServiceAgent();
		mEiServiceAgent.httpAgent.setAgentService(mHelperConfig
				.getAgentService());
		mEiServiceAgent.httpAgent.setLoginService(mHelperConfig
				.getLoginService());

		if (!mIsDebugMode) {
			// initiate Iplat4mUpdateManager
			Iplat4mUpdateManager iplat4mUpdateManager = new Iplat4mUpdateManager(
					mContext, mHelperConfig);
			int isNeedUpdate = iplat4mUpdateManager.update();
            if(isNeedUpdate == 0){
                return -2;
            }
    	}

        return 0;
    }
    
    /**
     * Only fills a missing session; an existing one is kept as it is.
     */
    public void setUserSession() {
        if (mUserSession == null) {
            mUserSession = UserSession.getUserSession();
        }
    }
    
    /**
     * Sets the login and agent URLs directly; the check-service URL and the APK URL are left
     * unchanged.
     */
    public static void setServiceAgentUrl(String loginService, String agentService) {
        mLoginServiceDef = loginService;
        mAgentServiceDef = agentService;
    }

	@Override
	public void openOrDownloadAPP(int callMethod, AppStatus appStatus) {
		// callMethod 1 notifies the context that the app is serving; 0 only reads the app info,
		// and any other value is ignored.
		switch (callMethod) {
		case 0:
			appStatus.getAppInfo();
			break;
		case 1:
			AppCurStatusListener appCurStatusListener = (AppCurStatusListener) mContext;
			appCurStatusListener.notifyOnServing();
			break;
		default:
			break;
		}
	}
	@Override
	public void openApp(AppInfo appInfo) {
		// A null AppInfo is reported as not authorised; otherwise the status presenter is asked
		// for the app's status.
		if(appInfo == null) {
			AppCurStatusListener appCurStatusListener = (AppCurStatusListener) mContext;
			appCurStatusListener.notifyNotAuth();
		}else {
			appStatusPresenter.getAppStatus(appInfo);				
		}
	}

}
