/*
 * Prints log messages to the Android console and appends them to one file per level per day.
 * infoLog, errorLog and debugLog all go through saveLog, which does nothing unless the LogConfig
 * passed to init reports OPEN. Console output is gated separately by the static debugMode flag.
 * init must be called before any logging method, because saveLog dereferences logConfig directly
 * and would throw NullPointerException while it is still null.
 */
package com.velnevik.icolleague.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * 打印和保存日志的工具类
 *
 */
public class LogUtil {

    /**
     * 调用该类首先实例化，使用单例模式
     */
    public static LogUtil instance;

    /**
     * Synchronized lazy creation; the public static field can also be read directly, and it stays
     * null until this method is first called.
     */
    public static synchronized LogUtil getInstance() {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    /**
     * 实现单例模式
     */
    private LogUtil() {

    }

    /**
     * 保存日志的关闭和保存路径
     */
    private LogConfig logConfig;

    /**
     * 配置日志保存的相关参数
     */
    public void init(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * 把日志保存到相应的文件夹
     */
    private void saveLog(LogLevel logLevel, String logMsg) {
        LogSwitch logSwitch = logConfig.getLogSwitch();
        if (LogSwitch.OPEN == logSwitch) {
            //打印到控制台
            printICLog(logLevel, logMsg);
            //打印到日志文件
            String logPath = logConfig.getLogPath(logLevel);
            try {
                File logPathFile = new File(logPath);
                if (!logPathFile.exists()) {
                    // The result of mkdirs is not checked; if the directory cannot be made, the
                    // FileWriter below throws and the catch block prints the error instead.
                    logPathFile.mkdirs();
                }
                Date nowDate = new Date();
                String date = logConfig.getDateSdf().format(nowDate);
                String time = logConfig.getTimeSdf().format(nowDate);
                StringBuilder sb = new StringBuilder();
                // The file name is the lowercased level name plus the formatted date; for example,
                // INFO with a date string d gives info_d.log, so each level starts a new file
                // whenever the formatted date changes.
                sb.append(logLevel.name().toLowerCase()).append("_").append(date).append(".log");
                // Path and name are joined with no separator, so the path from getLogPath must
                // already end with one, or the file is created beside the directory instead of
                // inside it.
                File logFile = new File(logPath + sb.toString());
                // Append mode keeps the entries already written to the same day's file.
                FileWriter fileWriter = new FileWriter(logFile, true);
                try {
                    fileWriter.write("[" + time + "]" + logMsg + '\n');
                } finally {
                    // Closing in finally releases the file even when write throws.
                    fileWriter.close();
                }

            } catch (Exception e) {
                // Errors are printed straight to the console rather than saved, so a failing file
                // path does not trigger another file write.
                LogUtil.this.printICLog(LogLevel.ERROR, e.getMessage());
            }
        }
    }

    /**
     * 保存信息日志
     */
    public void infoLog(final String logMsg) {
        saveLog(LogLevel.INFO, logMsg);
    }

    /**
     * 保存错误日志
     */
    public void errorLog(final String logMsg) {
        saveLog(LogLevel.ERROR, logMsg);
    }

    /**
     * 保存调试日志
     */
    public void debugLog(final String logMsg) {
        saveLog(LogLevel.DEBUG, logMsg);
    }

    /**
     * 控制台输出开关（应用启动时设置）
     */
    private static boolean debugMode = true;

    /**
     * Static, so it switches console output for all logging, including the printing done inside
     * saveLog; file writing is not affected.
     */
    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * 打印日志到控制台
     */
    public void printICLog(final LogLevel logLevel, final String logMsg) {
        if (!debugMode) {
            return;
        }
        if (LogLevel.DEBUG == logLevel) {
            printDebugLog(logMsg);
        } else if (LogLevel.INFO == logLevel) {
            printInfoLog(logMsg);
        } else if (LogLevel.WARN == logLevel) {
            printWarnLog(logMsg);
        } else {
            // Any level other than DEBUG, INFO or WARN, including ERROR and null, is printed as an
            // error.
            printErrorLog(logMsg);
        }
    }

    /**
     * 在控制台输出信息日志
     */
    private void printInfoLog(final String logMsg) {
        // All four console methods use the same tag, so filtering by that tag shows every level.
        Log.i("icolleague2.TAG", logMsg);
    }

    /**
     * 在控制台输出调试日志
     */
    private void printDebugLog(final String logMsg) {
        Log.d("icolleague2.TAG", logMsg);
    }

    /**
     * 在控制台输出警告日志
     */
    private void printWarnLog(final String logMsg) {
        Log.w("icolleague2.TAG", logMsg);
    }

    /**
     * 在控制台输出错误日志
     */
    private void printErrorLog(final String logMsg) {
        Log.e("icolleague2.TAG", logMsg);
    }

}
