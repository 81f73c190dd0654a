/*
 * Holds LogUtil's save settings, all fixed at construction: the switch, a root directory and two
 * formatters built with Locale.US, so digits stay ASCII whatever the device locale is.
 */
package com.velnevik.icolleague.utils.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * LogUtil 的保存配置：总开关、每个级别的日志目录（以 "/" 结尾）、文件日期与行时间的格式
 */
public class LogConfig {

    private final LogSwitch logSwitch;
    private final String logDir;
    private final SimpleDateFormat dateSdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    /**
     * @param logDir 日志根目录，每个级别存在其下的同名子目录
     */
    public LogConfig(LogSwitch logSwitch, String logDir) {
        this.logSwitch = logSwitch;
        // Normalising here lets getLogPath simply concatenate. For example, "/sdcard/log" becomes
        // "/sdcard/log/", and a level named ERROR then maps to "/sdcard/log/error/".
        this.logDir = logDir.endsWith("/") ? logDir : logDir + "/";
    }

    public LogSwitch getLogSwitch() {
        return logSwitch;
    }

    public String getLogPath(LogLevel logLevel) {
        return logDir + logLevel.name().toLowerCase(Locale.US) + "/";
    }

    public SimpleDateFormat getDateSdf() {
        return dateSdf;
    }

    public SimpleDateFormat getTimeSdf() {
        return timeSdf;
    }
}
