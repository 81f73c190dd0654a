package com.renrirex.iplat4mlibrary.common.constant;

/**
 * 配置信息KEY常量
 */

public class KeyConstant {
    /**
     * 版本号
     */
    public final static String VERSION_CODE = "versionCode";
    /**
     * 版本名
     */
    public final static String VERSION_NAME = "versionName";
    /**
     * 升级地址
     */
    public final static String UPDATE_URL = "updateURL";
    /**
     * APK文件地址
     */
    public final static String APK_PATH = "apkPath";
    /**
     * 包名
     */

    public final static String PACKAGE_NAME = "packageName";
    /**
     * HTTP访问地址
     */
    public final static  String MBS_HTTPURL="MbsHttpURLString";
    /**
     * HTTPS访问地址
     */
    public final static  String MBS_HTTPSURL="MbsHttpsURLString";
    /**
     * 服务调用方式标志
     */
    public final static String AGENT_TYPE="AgentType";
    /**
     * 平台用户登录成功后的返回信息
     */
    public final static  String USERSESSION="UserSession";
    /**
     * 调试模式用户ID
     */
    public final static String DEBUG_MODE_USERID="debugModeUserId";
    /**
     * 服务类型
     */
    public final static String SERVICE_MODE = "ServiceMode";
    /**
     * MBS更新地址
     */
    public final static String MBS_UPDATEURL = "MbsUpdateUrl";
    /**
     * MBS应用代码
     */
    public final static String MBS_APPCODE = "MbsAppCode";
}
