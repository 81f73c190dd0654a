package com.example.topnewgrid.common.constant;

/**
 * 定义键常量
 * 
 */
public class KeyConstant {
	/**  Key值:接入标识 */
	public static final String AGENT_TYPE = "AgentType";
	
	/**  Key值:应用版本号 */
	public static final String VERSION_CODE = "versionCode";
	
	/**  Key值:应用版本名 */
	public static final String VERSION_NAME = "versionName";

	/**  包名 */
	public static final String PACKAGE_NAME = "packageName";

	/**  apkPath */
	public static final String APK_PATH = "apkPath";

	/**  updateURL */
	public static final String UPDATE_URL = "updateURL";

	/**  Key值:服务与公网模式 */
	public static final String SERVICE_MODE = "ServiceMode";
	
	/**  Key值:仅调试模式生的用户ID */
	public static final String DEBUG_MODE_USERID = "debugModeUserId";
	
	/** HTTPS的访问URL */
	public static final String MBS_HTTPSURL = "MbsHttpsURLString";
	
	/** HTTP的访问URL */
	public static final String MBS_HTTPURL = "MbsHttpURLString";

	/** 应用程序英文标识 */
	public static final String MBS_APPCODE = "MbsAppCode";
	
	/** 自动检测更新的URL */
	public static final String MBS_UPDATEURL = "MbsUpdateUrl";
	
	/** 用户登录成功的标识  */
	public static final String USERSESSION = "UserSession";
}
