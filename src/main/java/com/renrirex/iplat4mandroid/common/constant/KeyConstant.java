package com.renrirex.iplat4mandroid.common.constant;

/**
 * @function  <pre>程序相关的常量定义.</pre>
 */
public class KeyConstant {

	//Map类型的对象存储
	/**
	 * 版本名称
	 */
	public static final String VERSION_NAME = "versionName";
	/**
	 * 版本号
	 */
	public static final String VERSION_CODE = "versionCode";

	/**
	 * 包名
	 */
	public static final String PACKAGE_NAME = "packageName";
	
	/**
	 * apk路径
	 */
	public static final String APK_PATH = "apkPath";
	
	/**
	 * 更新的Url
	 */
	public static final String UPDATE_URL = "updateURL";
	
	/**
	 * 用户会话
	 */
	public static final String USERSESSION = "UserSession";
	/**
	 * App应用名
	 */
	public static final String MBS_APPCODE = "MbsAppCode";
	/**
	 * HTTP服务地址
	 */
	public static final String MBS_HTTPURL = "MbsHttpURLString";
	/**
	 * HTTPS服务地址
	 */
	public static final String MBS_HTTPSURL= "MbsHttpsURLString";
	/**
	 * 升级服务地址
	 */
	public static final String MBS_UPDATEURL = "MbsUpdateUrl";
	/**
	 * Preference类型的数据存储
	 */
	
	/**
	 * agent类型
	 */
	public static final String AGENT_TYPE = "AgentType";
	
	/**
	 * 服务模式
	 */
	public static final String SERVICE_MODE = "ServiceMode";
	
	/**
	 * 调试模式的用户ID
	 */
	public static final String DEBUG_MODE_USERID  = "debugModeUserId";
}
