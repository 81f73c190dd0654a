/*
 * Lazily created, process-wide holder of startup settings. getInstance builds the object on its
 * first call and returns that same object afterwards, and callers then read and write its public
 * fields directly, with no locking around them. Every field except launchTime starts as null or
 * false until it is assigned; launchTime starts at 2000.
 */
package com.velnevik.icolleague.utils.initdata;

/**
 * 新的初始化信息实体类
 *
 */
public class InitConfig {

    private static InitConfig instance;

    /**
     * Synchronized so two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized InitConfig getInstance() {
        if (instance == null) {
            instance = new InitConfig();
        }
        return instance;
    }

    public long launchTime = 2000;
    public String version;

    public boolean launchNumOpen;    //是否打开控制应用启动数量
    public String companyName;      //公司名称
    public String defaultAppMessage;    //默认icolleague应用名称
    public boolean watermarkOn;    //水印开关是否打开
    public String watermarkTextColor;    //水印文字颜色
    public String watermarkBgColor;    //水印形成颜色

    //登录方式
    public String loginStyle;

    /**
     * Host and port are both kept as strings; nothing in this class parses or checks the port
     * value.
     */
    public String appTunnelHost;
    public String appTunnelPort;

    //定义图片颜色
    public String appMessageTopBg;

    //===============小程序专用参数===================
    //应用市场API地址
    public String appStoreApiUrl;

    //top数据访问地址
    public String topDataUrl;

    //应用列表接口是否走这种方式
    public String appListMethod;

    //离线包地址
    public String xmasBizPara;

    public String browserNavHidden;
    public String appStoreBrowserNavHidden;
    public boolean browserUnClearSession;

    //是否禁止屏幕截图
    public boolean unScreenShots;

    //browser是否隐藏放大缩小控制按钮
    public boolean browserForbidZoomControls;
    /**
     * Kept separately from browserForbidZoomControls, so the app-store browser can be set
     * independently of the general browser.
     */
    public boolean appStoreBrowserForbidZoomControls;


    //=============================================

    /**企业移动管理的数据结构 begin*****/
    public EMMConfigItem emmConfig;
    /**企业移动管理的数据结构 end*****/
}
