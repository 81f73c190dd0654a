/*
 * Groups the on/off switch, log level, keyboard flag and the nested MDMConfig and DynamicodeConfig
 * objects into one public-field data object.
 */
package com.velnevik.icolleague.utils.initdata;

/**
 * 企业移动管理
 */
public class EMMConfigItem {
    public String open;//企业移动管理是否开启
    public String logLevel;//企业移动管理的日志级别
    public MDMConfig mdmConfig;
    public DynamicodeConfig dynamicodeConfig;
    public boolean randomKeyboard;//安全键盘开关
}
