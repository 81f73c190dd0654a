/*
 * Sets up the process when the application is created: the X5 web environment, Fresco, the IPlat4M
 * helper with a release or test app code and host, the database and package helpers, crash
 * handling, the task refresh period and an icon pixel cap, and it then publishes itself through
 * static accessors. Most of its API is static: a shared list of live activities whose last entry
 * is treated as the one in front when dialogs are shown, wrappers over the "iplat4m.pref"
 * preferences, toast helpers that all end in one SimplexToast call, and login, home and logout
 * navigation. Logged-in state is two static flags, which enterMainScreen sets and clearLoginFlag
 * resets. accountCheckInfo sends a token check, and its callback can raise a re-login dialog that
 * cannot be cancelled. The static context accessors work only once onCreate has reached its last
 * steps.
 */
package com.renrirex.iplat4mandroid.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.SharedPreferencesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4m_base.utils.fingerprintrecog.FingerprintUtil;
import com.renrirex.iplat4m_base.utils.gesture.LockPatternUtils;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.prefmanager.GroupAppPrefManager;
import com.renrirex.iplat4mandroid.core.prefmanager.MyAppPrefManager;
import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.view.TaskCornerMarker;
import com.renrirex.iplat4mandroid.login.BaoWuUserSession;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivityPad;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivityPad;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.util.SharedPrefAction;
import com.renrirex.iplat4mandroid.util.helper.PortalSingleton;
import com.renrirex.iplat4mandroid.util.widget.SimplexToast;
import com.renrirex.iplat4mandroid.view.AllotLoginActivity;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.dao.DBAdapter;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.smtt.sdk.QbSdk;
import com.velnevik.icolleague.utils.DeviceUtils;
import com.velnevik.icolleague.utils.log.LogUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class IPlat4MApp extends MultiDexApplication {
    private static final String TAG = "Iplat4mApplication";

    /**
     * Set to true by enterMainScreen and reset by clearLoginFlag; ExitApplication.isMBSLoggedin is
     * written together with it in both places in this class.
     */
    public static boolean isMBSLogged;

    /**
     * Holds 1 to 4 for 5, 10, 30 or 60 minutes, and any other value, including 0, means no
     * refresh; it is loaded from preferences in onCreate, and both getCurrentIntervalPeriod
     * methods read only this field.
     */
    public static int mGlobalCurrentFrequency = 1;// 当前任务动态刷新周期对应的序号，因为用到多处，所以设为全局变量。默认每 5 分钟

    public static final String PREFS_NAME = "ComRenrirex";
    /**
     * Screen width and height in pixels, filled by getScreen at the start of onCreate and 0 before
     * that; this class does not refresh them after a rotation.
     */
    public static int W;
    public static int H;
    private LockPatternUtils mLockPatternUtils;
    private Context mContext;

    /**
     * Icon pixel-count cap chosen by setMaxNumOfPixels, and 0 until onCreate calls it.
     */
    private static int MAXNUM_OF_PIXELS;

    private static final String PREF_NAME = "iplat4m.pref";
    /**
     * Both of these are set only at the end of onCreate, so getApp, getContext and context()
     * return null until then.
     */
    private static IPlat4MApp mAppApplication;
    static Context _context;

    /**
     * Keeps activities in the order they were added, with duplicates allowed because add does no
     * check; showWirelessSettings, accountCheckCallback and showReLoginDialog treat the last entry
     * as the activity in front.
     */
    public static List<Activity> mActivityList = new LinkedList<>();
    /**
     * These static holders are created once in onCreate, and their getters return null before
     * that.
     */
    private static DBAdapter mDBAdp;
    private static PackageHelper mPkgHelper;
    private static TaskCornerMarker mTaskCornerMarker;

    public static TaskCornerMarker getTaskCornerMarker() {
        return mTaskCornerMarker;
    }

    public static void setTaskCornerMarker(TaskCornerMarker taskCornerMarker) {
        mTaskCornerMarker = taskCornerMarker;
    }

    public static PackageHelper getPkgHelper() {
        return mPkgHelper;
    }

    public static void setPkgHelper(PackageHelper pkgHelper) {
        mPkgHelper = pkgHelper;
    }

    public static DBAdapter getDBAdp() {
        return mDBAdp;
    }

    public static void setDBAdp(DBAdapter dbAdp) {
        IPlat4MApp.mDBAdp = dbAdp;
    }

    // 添加Activity到容器中
    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    // 遍历所有Activity并finish
    public static void exit() {
        // Finishes every listed activity but leaves them in the list; clearActivity or remove is
        // needed to empty it.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    // 清除用户信息并返回启动页
    public static void exitLogin() {
        // Session data and flags are cleared before the launch screen starts, and then the portal
        // singleton is initialised again.
        exitAllUserInfo();
        LaunchActivity.startActivity(context());
        PortalSingleton.getInstance().init();
    }

    /**
     * 判断HomeActivity是否在Activity容器中
     */
    public static boolean isMainExit() {
        for (Activity activity : mActivityList) {
            // Compares the exact class, so a HomeActivityPad instance or any subclass of
            // HomeActivity does not count.
            if (activity.getClass().equals(HomeActivity.class)) {
                return true;
            }
        }
        return false;
    }
    // 清除Activity容器中所有的用户引用
    public static void clearActivity() {
        mActivityList.clear();
    }

    private void setMaxNumOfPixels() {
        // The product is sorted into three tiers; for example, a product of 500000 is below 777600
        // but at least 384000, so the cap becomes 9216, the 96 * 96 tier that the log names.
        long defaultPixels = Constants.WIDTH_PIXEL * Constants.HEIGHT_PIXEL;
        Log.i(TAG, "defaultPixels: " + defaultPixels);

        // 适配大屏幕的图标，最高可适配 144 * 144
        if (defaultPixels >= 777600L) {
            MAXNUM_OF_PIXELS = 20736;
            Log.i(TAG, "MAXNUM_OF_PIXELS: 144 * 144");
        } else if (defaultPixels >= 384000L) {
            MAXNUM_OF_PIXELS = 9216;
            Log.i(TAG, "MAXNUM_OF_PIXELS: 96 * 96");
        } else {
            MAXNUM_OF_PIXELS = 4096;
            Log.i(TAG, "MAXNUM_OF_PIXELS: 64 * 64");
        }
    }

    public static int getMaxNumOfPixels() {
        return MAXNUM_OF_PIXELS;
    }


    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();

        //初始化腾讯x5浏览器
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调 true x5内核 false 系统内核
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        // Reads the display metrics once at startup into W and H.
        getScreen(this);
        Context context = getApplicationContext();

        // 初始化debug开关
        LogUtil.setDebugMode(true);

        // Fresco has to be initialised before any Fresco drawee view is used, which is why it
        // happens in Application.onCreate.
        Fresco.initialize(this);
        // 启动时初始化偏好
        SharedPrefAction.open(this, "baosteel_spf");

        // This is an instance field; exitUserInfo reaches it statically through
        // getApp().getLockPatternUtils().
        mLockPatternUtils = new LockPatternUtils(this);

        // install runs before the code and host setters, and AppContext.isRelease chooses between
        // the official and the test pair of string resources.
        IPlat4MHelper.install(context);
        if (AppContext.isRelease()) {
            IPlat4MHelper.setIPlat4MCode(getString(R.string.Iplat4mAppCodeOfficial));
            IPlat4MHelper.setHostAddress(getString(R.string.HostAddressOfficial));
        } else {
            IPlat4MHelper.setIPlat4MCode(getString(R.string.Iplat4mAppCodeTest));
            IPlat4MHelper.setHostAddress(getString(R.string.HostAddressTest));
        }

        // The database, package and corner-marker holders exist only after these three lines, so
        // the static getters return null if called earlier.
        setDBAdp(new DBAdapter(context));
        setPkgHelper(new PackageHelper(context));
        setTaskCornerMarker(TaskCornerMarker.getTaskCornerMarkerInstance(context));

        MyAppPrefManager.getInstance(context);// 初始化“我的应用”偏好设置数据
        GroupAppPrefManager.getInstance(context);// 初始化“移动应用”偏好设置数据

        // 创建崩溃日志目录
        createDir();
        // Runs after createDir and replaces the process-wide default uncaught exception handler.
        initCrashHandler();

        /**
         * 应用启动时获取当前任务列表刷新频率
         */
        SharedPreferences preferences = getSharedPreferences("iplat4mandroid_currentTaskUpdateFrequency", Context.MODE_WORLD_READABLE);
        // Read once at startup from its own preference file, defaulting to 1 (every 5 minutes)
        // when the key is absent; the INT constant used here is declared further down but is
        // already set, because static fields are initialised when the class loads.
        mGlobalCurrentFrequency = preferences.getInt("CurrentTaskUpdateFrequency", INT_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);
        Log.i(TAG, "启动后获取当前任务刷新频率： " + mGlobalCurrentFrequency);

        setMaxNumOfPixels();

        // These are set last, so context() and everything built on it (preferences, toasts,
        // navigation) work only once onCreate reaches this point.
        mAppApplication = this;
        _context = getApplicationContext();

        // Registers TimeCalculateActivityLifecycleCallbacks so it receives lifecycle events for
        // every activity in the process.
        registerActivityLifecycleCallbacks(new TimeCalculateActivityLifecycleCallbacks());
    }

    /**
     * 该方法用来获取当前的手机分辨率
     *
     * @param context
     */
    public void getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        H = dm.heightPixels;
        W = dm.widthPixels;
    }

    /** 枚举相关变量 */
    // 任务模块遍历任务动态刷新数值
    public static int INT_TASK_UPDATE_FREQUENCY_EVERY_5_MINS = 1;// 每隔5分钟更新一次任务列表
    /**
     * The chain makes the four refresh options 1, 2, 3 and 4, with NEVER as 0; the switches below
     * use the literal values, so renumbering these constants means updating those cases as well.
     */
    public static int INT_TASK_UPDATE_FREQUENCY_EVERY_10_MINS = INT_TASK_UPDATE_FREQUENCY_EVERY_5_MINS + 1;
    public static int INT_TASK_UPDATE_FREQUENCY_EVERY_30_MINS = INT_TASK_UPDATE_FREQUENCY_EVERY_10_MINS + 1;
    public static int INT_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR = INT_TASK_UPDATE_FREQUENCY_EVERY_30_MINS + 1;
    public static int INT_TASK_UPDATE_FREQUENCY_NEVER = 0;

    // 任务模块遍历任务动态刷新数值
    public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS = "  5 分 钟";// 每隔5分钟更新一次任务列表
    /**
     * Display labels with padded spacing, returned unchanged by getCurrentIntervalPeriodStr.
     */
    public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS = "10 分 钟";// "每隔10分钟更新一次任务列表";
    public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS = "30 分 钟";// "每隔30分钟更新一次任务列表";
    public static String STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR = "  1 小 时";// "每隔1小时更新一次任务列表";
    public static String STRING_TASK_UPDATE_FREQUENCY_NEVER = " 不 刷 新";// 从不更新任务列表

    /**
     * Computed in int arithmetic and widened to long: 5 * 60 * 1000 = 300000 ms, and even the
     * largest, 60 * 60 * 1000 = 3600000, fits in an int.
     */
    public static long LONG_5_MINS_TO_MILLISECONDS = 5 * 60 * 1000;// 每隔5分钟更新一次任务列表
    public static long LONG_10_MINS_TO_MILLISECONDS = 10 * 60 * 1000;// 每隔10分钟更新一次任务列表
    public static long LONG_30_MINS_TO_MILLISECONDS = 30 * 60 * 1000;// 每隔30分钟更新一次任务列表
    public static long LONG_1_HOUR_TO_MILLISECONDS = 60 * 60 * 1000;// 每隔1小时更新一次任务列表

    /**
     * 获取当前任务动态刷新频率（毫秒）
     * */
    public static long getCurrentIntervalPeriodLong() {
        // Maps the index to milliseconds; for example, 3 gives 30 * 60 * 1000 = 1800000, while 0,
        // negative values and anything above 4 fall through to default and give 0, meaning no
        // refresh.
        long periodLong = 0;
        switch (mGlobalCurrentFrequency) {
            case 1:
                periodLong = LONG_5_MINS_TO_MILLISECONDS;
                Log.i(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);
                break;
            case 2:
                periodLong = LONG_10_MINS_TO_MILLISECONDS;
                Log.i(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS);
                break;
            case 3:
                periodLong = LONG_30_MINS_TO_MILLISECONDS;// 毫秒
                Log.i(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS);
                break;
            case 4:
                periodLong = LONG_1_HOUR_TO_MILLISECONDS;
                Log.i(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR);
                break;
            default:
                periodLong = 0;// 不刷新
                Log.i(TAG, "getCurrentIntervalPeriodLong : " + STRING_TASK_UPDATE_FREQUENCY_NEVER);
                break;
        }
        return periodLong;
    }

    /**
     * 获取当前任务动态刷新频率的显示文字
     * */
    public static String getCurrentIntervalPeriodStr() {
        // Uses the same index mapping as getCurrentIntervalPeriodLong but returns the label, and
        // any value outside 1 to 4 gives the NEVER label.
        String periodStr;
        switch (mGlobalCurrentFrequency) {
            case 1:
                periodStr = STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS;
                Log.i(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_5_MINS);
                break;
            case 2:
                periodStr = STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS;
                Log.i(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_10_MINS);
                break;
            case 3:
                periodStr = STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS;
                Log.i(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_30_MINS);
                break;
            case 4:
                periodStr = STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR;
                Log.i(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_EVERY_1_HOUR);
                break;
            default:
                periodStr = STRING_TASK_UPDATE_FREQUENCY_NEVER;
                Log.i(TAG, "getCurrentIntervalPeriodStr : " + STRING_TASK_UPDATE_FREQUENCY_NEVER);
                break;
        }
        return periodStr;
    }

    /**
     * 初始化应用程序崩溃强制退出 捕获异常
     *
     */
    protected void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // init receives the application context before the handler is installed, so it is already
        // set up when the first uncaught exception arrives.
        crashHandler.init(getApplicationContext());
        // 将CrashHandler设置给UncaughtExceptionHandler，
        // 此后奔溃后系统会回调CrashHandler中的uncaughtException方法
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public void createDir() {
        // Creates a "crash" folder under external storage if it is missing; the array holds one
        // path, and each added path would go through the same exists-then-mkdirs check.
        File sdcard_file = Environment.getExternalStorageDirectory();
        String dir_path = sdcard_file.getPath() + "/crash";
        String[] dir_path_array = new String[] { dir_path };
        File path_file;
        for (String path : dir_path_array) {
            path_file = new File(path);
            if (!path_file.exists()) {
                path_file.mkdirs();
                Log.i(TAG, "paht ok,path:" + path);
            }
        }
    }

    public static IPlat4MApp getApp() {
        return mAppApplication;
    }

    public static Context getContext() {
        return _context;
    }

    /**
     * Casts the stored application context to IPlat4MApp and returns null before onCreate sets
     * _context; every preference, toast and navigation helper below depends on it.
     */
    public static synchronized IPlat4MApp context() {
        return (IPlat4MApp) _context;
    }

    public static void set(String key, int value) {
        // apply, called through the compat wrapper, writes to disk in the background, but a get
        // that follows at once already sees the new value in memory.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);

    }

    public static void set(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static void set(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * The getters read the same "iplat4m.pref" file the setters write to; reading a key as a
     * different type than it was stored as throws ClassCastException.
     */
    public static boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static float get(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static SharedPreferences getPreferences() {
        // Uses a private file named "iplat4m.pref", separate from the refresh-frequency and
        // start-package files used elsewhere in this class.
        return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void showToast(int resId) {
        // The short overloads fill in LENGTH_LONG, gravity 0 and a y offset of 80.
        showToast(resId, Toast.LENGTH_LONG, 0);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_LONG, 0,80);
    }


    public static void showToast(int resId, int gravity) {
        showToast(resId, Toast.LENGTH_LONG, gravity);
    }

    public static void showToast(String text, int gravity) {
        showToast(text, Toast.LENGTH_LONG, gravity,80);
    }

    public static void showToastShort(int resId) {
        showToast(resId, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastShort(String text) {
        showToast(text, Toast.LENGTH_SHORT, 0,80);
    }

    /**
     * 一般Toast
     *
     * @param resId
     *            资源id
     * @param formatArgs
     *            格式化参数
     */
    public static void showToastShort(int resId, Object... formatArgs) {
        showToast(resId, Toast.LENGTH_SHORT, 0, 80,formatArgs);
    }

    public static void showToast(int resId, int duration, int gravity) {
        showToast(resId, duration, gravity, 80);
    }

    public static void showToast(int resId, int duration, int gravity, int yOffset) {
        // Resolves the resource string and then goes through the String overload, which every
        // toast helper here ends in.
        showToast(context().getString(resId), duration, gravity, yOffset);
    }

    public static void showToast(int resId, int duration, int gravity, int yOffset, Object... formatArgs) {
        // getString with formatArgs formats the resource the way String.format does; for example,
        // a pattern containing %1$s and the argument "x" shows x in that place.
        String text = context().getString(resId, formatArgs);
        showToast(text, duration, gravity, yOffset);
    }

    public static void showToast(String text, int duration, int gravity, int yOffset) {
        // Only text, yOffset and duration reach SimplexToast; the gravity value taken by every
        // overload is not passed on here.
        SimplexToast.show(_context, text, yOffset, duration);
    }

    /**
     *
     * 获取程序版本号，已经在manifest.xml中定义
     *
     */
    public static String getCurrentVersion() {
        // Returns versionName, or the empty string when the package lookup throws or gives no
        // info.
        String currentVersion = "";
        try {
            PackageInfo pinfo = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            if (pinfo != null) {
                currentVersion = pinfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    /**
     * 进入登陆页面
     */
    public static void enterPasswordLogin() {
        Context context = context();
        // context() is the application context, so starting an activity from it needs NEW_TASK;
        // because CLEAR_TASK is not set, the existing activities stay underneath.
        Intent intent = new Intent(context, getLoginActivityClass());
        // 不要清空Task栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void enterPasswordLoginClearTask() {
        Context context = context();
        Intent intent = new Intent(context, getLoginActivityClass());
        // Also clears the task, so the login screen becomes its only activity; showReLoginDialog
        // uses this after a failed account check.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    private static Class<?> getLoginActivityClass() {
        // Tablets get LoginActivityPad; getHomeActivityClass uses the same DeviceUtils.isTablet
        // test to choose the home class.
        if (DeviceUtils.isTablet()) {
            return LoginActivityPad.class;
        }
        return LoginActivity.class;
    }

    /**
     * 退出集团手机、三方应用时彻底清空存储的账号密码信息
     */
    public static void exitAllUserInfo() {
        // 清除缓存用户信息
        BaoWuUserSession.clearUserSession();
        // 退出登录时清除对应的启动包名
        setStartAppPackageName("");
        // 清除Application全局登录信息状态
        clearLoginFlag();
    }

    /**
     * 退出当时用户信息使用普通退出操作,清除手势密码
     */
    public static void exitUserInfo() {
        // 清除手势密码退出登陆
       LockPatternUtils mLockPatternUtils = IPlat4MApp.getApp().getLockPatternUtils();
        // getApp() must already be set, or the line above throws; clearAll is skipped only when
        // the utils were never created.
        if (null != mLockPatternUtils) {
            mLockPatternUtils.clearAll();
        }
        // Differs from exitAllUserInfo in clearing the third-party session instead of the full
        // user session, and in also clearing the gesture pattern.
        clearUserInfo();
    }

    /**
     * 退出当前用户信息使用普通退出操作
     */
    public static void clearUserInfo() {
        // 清除缓存网页信息
        BaoWuUserSession.clearThirdUserSession();
        // 退出登录时清除对应的启动包名
        setStartAppPackageName("");
        // 清除Application全局登录信息状态
        clearLoginFlag();
    }

    /**
     * 设置启动应用的包名
     */
    public static void setStartAppPackageName(String packageName) {
        // Writes to its own private file; the logout helpers store an empty string here, which
        // reads back the same as a key that was never set, because getStartAppPackageName defaults
        // to the empty string.
        SharedPreferences.Editor editor = IPlat4MApp.context().getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", Context.MODE_PRIVATE).edit();
        editor.putString("appPackageName_toStartActivity", packageName);
        editor.apply();
    }
    /**
     * 获取当前启动的应用包名
     */
    public static String getStartAppPackageName() {
        SharedPreferences pref = IPlat4MApp.context().getSharedPreferences("iplat4mandroid_appPackageName_toStartActivity", Context.MODE_PRIVATE);
        return pref.getString("appPackageName_toStartActivity", "");

    }

    /**
     * 清除Application全局登录信息状态
     */
    public static void clearLoginFlag() {
        // Resets only the in-memory flags (this one and the old portal's); stored session data and preferences are untouched.
        isMBSLogged = false;
        ExitApplication.isMBSLoggedin = false;
    }

    /**
     * 清除登陆信息
     */
    public static void clearLoginInfo() {
        // 退出登录时清除对应的启动包名
        setStartAppPackageName("");
        // 清除Application全局登录信息状态
        clearLoginFlag();
    }

    /**
     * 返回用户分配登陆页面
     */
    public static void enterAllotLogin() {
        // Needs NEW_TASK for the same reason as enterPasswordLogin: the context here is the
        // application context.
        Context context = context();
        Intent intent = new Intent();
        intent.setClass(context,AllotLoginActivity.class);
        // 不要清空Task栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动页的服务检查入口（检修状态页 StatusCheckActivity 由需要的页面自行打开）
     */
    public void checkService() {
    }

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }

    /**
     * 弹出是否开启指纹识别功能的对话框
     */
    public static void showOpenFingerPrintSettingDialog(final Context context, int titleRes, int messageRes) {
        // context is given to AlertDialog.Builder, so it must be able to host a dialog, such as an
        // Activity; the only button opens the fingerprint settings page and then dismisses the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(titleRes))
                .setMessage(context.getString(messageRes))
                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FingerprintUtil.openFingerPrintSettingPage(context);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 进入主页面
     */
    public void enterMainScreen(Activity activity) {
        // Both login flags are set before navigating, and clearLoginFlag is the matching reset.
        isMBSLogged = true;
        ExitApplication.isMBSLoggedin = true;
        Intent intent = new Intent(activity, getHomeActivityClass());
        // NEW_TASK together with CLEAR_TASK leaves the home screen as the only activity in the
        // task, removing the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private Class<?> getHomeActivityClass() {
        if (DeviceUtils.isTablet()) {
            return HomeActivityPad.class;
        }
        return HomeActivity.class;
    }

    // 从activity列表中删除相应实例
    public static void remove(Activity activity) {
        // Removes the first matching entry; an activity that is never removed stays in the list
        // and can still be treated as the one in front.
        mActivityList.remove(activity);
    }

    public static void saveUserSession() {
        BaoWuUserSession.updateUserSession();
    }

    public static void clearUserSession() {
        BaoWuUserSession.clearUserSession();
    }

    /**
     * 显示网络诊断对话框
     * @param  message 提示信息
     */
    public void showWirelessSettings(String message) {
        // The title and icon come from the application info, with a bundled icon as the fallback.
        String iconLabel = getApplicationInfo().loadLabel(getPackageManager()).toString();
        Drawable appIcon = getApplicationInfo().loadIcon(getPackageManager());
        if(appIcon == null){
            //获取不到应用图标时，使用默认icon资源
            appIcon = getResources().getDrawable(R.mipmap.baowu_icon);
        }

        // With no listed activity there is nothing to attach the dialog to, so the method returns
        // without showing it.
        if(IPlat4MApp.mActivityList.size() < 1){
            return;
        }
        Activity currentActivity = mActivityList.get(mActivityList.size() - 1);
        if(currentActivity == null){
            return;
        }
        new AlertDialog.Builder(mActivityList.get(mActivityList.size() - 1))
                .setTitle(iconLabel)
                .setIcon(appIcon)
                .setMessage(message)
                .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This calls startActivity on the application itself, which is why
                        // NEW_TASK is added to the settings intent.
                        startActivity(intent);
                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // After cancelling, exit finishes every listed activity; the process
                        // itself is not ended here.
                        exit();
                    }
                }).show();
    }

    /**
     * 检活接口
     * @param mContext
     */
    public void accountCheckInfo(Activity mContext) {
        // Only the application context is kept; the re-login dialog attaches to the foreground
        // activity when the callback arrives later.
        this.mContext = mContext.getApplicationContext();

        final String userId = UserSession.getUserSession().getUserId();
        final String userToken = UserSession.getUserSession().getUserTokenId();
        // The same device id is sent both as the device id and as the global device id.
        final String deviceId = TelUtils.getDeviceIdOrUUID(mContext);

        // 进行token检活
        String projectName = "platmbs";
        String serviceName = "MP50";
        String methodName = "accountCheck";
        // projectName, serviceName and methodName choose the remote accountCheck service, and the
        // parameter_ keys carry the identity being checked.
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", projectName);
        eiInfo.set("serviceName", serviceName);
        eiInfo.set("methodName", methodName);

        eiInfo.set("Encryption-Encoding", "false");
        eiInfo.set("appCode", getPackageName());
        eiInfo.set("parameter_deviceid", deviceId);
        eiInfo.set("parameter_globaldeviceid", deviceId);
        eiInfo.set("parameter_usertokenid", userToken);
        eiInfo.set("parameter_userid", userId);

        IPlat4MHelper helper = IPlat4MHelper.getIPlat4MHelper();
        // start runs before the agent's token and user id are set, and both are set before
        // callService.
        helper.start();
        helper.getServiceAgent().httpAgent.setUsertokenid(UserSession.getUserSession().getUserTokenId());
        helper.getServiceAgent().httpAgent.setUserID(UserSession.getUserSession().getUserId());
        // The result is delivered to accountCheckCallback; this string must match that method's
        // name if it is ever renamed.
        helper.getServiceAgent().callService(eiInfo, this, "accountCheckCallback");
    }


    /**
     * Status 1 counts as a live session; any other status opens the re-login dialog, unless no
     * activity is listed, the last entry is null, or it is a LoginActivity or a subclass of it.
     */
    public void accountCheckCallback(EiInfo resultInfo) {
        //检活失败且当前不在登入页面时，弹窗提示重新登录
        if (resultInfo.getStatus() != 1
            && (IPlat4MApp.mActivityList.size() >= 1)
            &&!(mActivityList.get(mActivityList.size()-1) instanceof LoginActivity)
            && mActivityList.get(mActivityList.size() - 1) != null){
            showReLoginDialog(resultInfo);
        }
    }

    private void showReLoginDialog(EiInfo resultInfo) {
        Activity currentActivity = mActivityList.get(mActivityList.size() - 1);
        // Uses the same last entry as the callback and shows nothing if that activity is already
        // finishing.
        if (currentActivity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is OK, which clears the session and
        // both flags and then opens login in a cleared task.
        new AlertDialog.Builder(currentActivity).setTitle(R.string.alert)
                .setMessage(resultInfo.getMsg())
                .setCancelable(false)
                .setPositiveButton(R.string.txt_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaoWuUserSession.clearUserSession();
                        IPlat4MApp.clearLoginFlag();
                        IPlat4MApp.enterPasswordLoginClearTask();
                    }
                }).show();
    }
}
