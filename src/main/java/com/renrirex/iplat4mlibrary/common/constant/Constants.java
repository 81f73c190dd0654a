/*
 * Holds app-wide values: package identifiers, service action strings, notification extra keys,
 * network timeouts, screen size holders and the database name and version. Fields marked final are
 * fixed. The non-final static fields, such as LOGIN_SERVVICE, DEVICE_ID and HEIGHT_PIXEL, start
 * empty or zero until other code assigns them, and because they are static, any assignment is seen
 * everywhere in the process.
 */
package com.renrirex.iplat4mlibrary.common.constant;

/**
 * 常量定义
 */
public class Constants {

	/**
	 * IPLAT4M内容版
	 */
	public static String IPLAT4M = "com.renrirex.iplat4mandroid";

	/**
	 * IPLAT4M下载地址
	 */
	public static String IPLAT4M_APKURL = "https://mobile.vendor.example/iPlatMBS/d?os=aphone&appcode=com.renrirex.iplat4mandroid";

	/**
	 * 登录服务地址
	 */
	public static String LOGIN_SERVVICE = "";

	/**
	 * 代理服务地址
	 */
	public static String AGENT_SERVVICE = "";

	/**
	 * 客户端类型标识
	 */
	public static String PARAMETER_CLIENTTYPEID = "android";

	/**
	 * 设备类型标识
	 */
	public static String PARAMETER_MAC = "";

	/**
	 * 移动设备操作系统标识
	 */
	public static String PARAMETER_OS = "android";

	/**
	 * 移动设备ID
	 */
	public static String DEVICE_ID = "";

	/**
	 * 移动设备网络状态
	 */
	public static String NETWORK_TYPE = "";

	/**
	 * 代理调用CODE
	 */
	public static String AGENT_TYPE = "AgentType";

	/**
	 * 代理应用包名
	 */
	public static String AGENT_APP_CODE = "com.renrirex.iplat4mandroid";

	/**
	 * This value is a string, not an int. Values that arrive from outside must be compared to it
	 * with equals, not ==.
	 */
	public static final String APP_LIST_SERVICE_APP_DEVICE_TYPE = "3";

	/**
	 * DEVICE_BUNDLED is also a string, so the same equals rule applies.
	 */
	public static final String DEVICE_BUNDLED = "1";

	// 服务监听
	public final static String MBS_SERVICE_STARTED_ACTION = "mbs.android.service_started";
	/**
	 * These static final String literals are compile-time constants and are inlined into the
	 * classes that use them. After changing a value, those classes must be recompiled.
	 */
	public final static String MBS_SERVICE_STATE_CHANGED_ACTION = "mbs.android.service_state_changed";
	public final static String MBS_MESSAGE_RECIEVED_ACTION = "mbs.message.recieved.action";
	public final static String MBS_AUTOSYNC_TIMER_ACTION = "mbs.android.autosync_timer_action";
	public final static String MBS_HANDLE_TIMER_ACTION = "mbs.android.handle_timer_action";

	/********************** PUSH消息标记 *********************/
	public final static String NOTIFICATION = "NOTIFICATION";
	/**
	 * The keys are case-sensitive: these start with lowercase "notification_", while NOTIFICATION
	 * above is all uppercase. Sender and receiver must use the same exact string.
	 */
	public final static String NOTIFICATION_TITLE = "notification_TITLE";
	public final static String NOTIFICATION_MESSAGE = "notification_MESSAGE";
	public final static String NOTIFICATION_URI = "notification_URI";
	public final static String NOTIFICATION_ID = "notification_ID";
	public final static String NOTIFICATION_API_KEY = "notification_API_KEY";
	public final static String PENDING_INTENT_ID = "pendingIntentID";
	public final static String NOTIFICATION_DEFAULTS = "notificationDefaults";
	public final static String NOTIFICATION_PUSHINFO = "notification_PushInfo";
	/**
	 * The class name is held as plain text, so the compiler does not check it. Renaming or moving
	 * that class will not update this string.
	 */
	public final static String BADGE_INTENT_SERVICE = "com.renrirex.iplat4mlibrary.core.uitls.BadgeIntentService";

	public static final String APP_CODE = "appCode";

	/**
	 * 网络连接超时
	 */
	public static final int CONNECTION_TIMEOUT = 60;
	/**
	 * 套接字超时
	 */
	public static final int SOCKET_TIMEOUT = 60;

	/**
	 * 手机高度(PX)
	 */
	public static int HEIGHT_PIXEL = 0;

	/**
	 * 手机宽度(PX)
	 */
	public static int WIDTH_PIXEL = 0;

	/**
	 * 手机高度(DIP)
	 */
	public static String HEIGHT = "";

	/**
	 * 手机宽度(DIP)
	 */
	public static String WIDTH = "";

	/**
	 * Both database values are final, so anything that reads them gets fixed values.
	 */
	public static final String DATABASE_NAME = "iPlat4MPoc";
	public static final int DATABASE_VERSION = 6;
}
