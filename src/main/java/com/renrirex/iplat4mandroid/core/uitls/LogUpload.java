/*
 * Turns locally stored log entries into an EiInfo request for uploading. Entries are stored as
 * JSON text blocks in files under the crash directory of external storage. getLogList reads
 * entries up to a limit, deletes each file it reads and writes any surplus back through
 * CrashHandler. getLogsEiInfo puts up to LOG_COUNT entries into one result block, adds device,
 * version and user fields, and keeps the entries it consumed in the static mLogList. getCrashLog
 * instead returns the raw text of the files and removes nothing.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.beans.LogBeans;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装日志上传接口相关业务
 */
public class LogUpload {
    private static final String TAG = "LogUpload";
    /**
     * Maximum number of entries placed in one upload request.
     */
    private static final int LOG_COUNT = 20;
    /**
     * Entries within a log file are separated by a blank line, that is, two CRLF pairs.
     */
    private static final String LOG_SEPARATOR = "\r\n\r\n";
    private static final String DEVICE_TYPE_ANDROID = "3";
    private static final String BLOCK_KEY = "result";
    /**
     * Holds the entries taken by the last getLogsEiInfo call. Their source files were deleted
     * during reading, so this list, reached through getLogList() and setLogList, is the only copy
     * this class holds.
     */
    private static List<LogBeans> mLogList;

    private static final String EI_COLUMNS_APP_CODE = "appCode";
    private static final String EI_COLUMNS_VERSION_NO = "versionNo";
    private static final String EI_COLUMNS_OS = "os";
    private static final String EI_COLUMNS_OS_VERSION = "osVersion";
    private static final String EI_COLUMNS_NETWORK = "network";
    private static final String EI_COLUMNS_DEVICE_TYPE = "deviceType";
    private static final String EI_COLUMNS_DEVICE_ID = "deviceId";
    private static final String EI_COLUMNS_LOG_TIME = "logTime";
    private static final String EI_COLUMNS_LOG_DESC = "logDesc";
    //log日志内容
    private static final String EI_COLUMNS_LOG_CONTENT = "logContent";
    private static final String EI_COLUMNS_SERVICE_NAME = "serviceName";
    private static final String EI_COLUMNS_METHOD_NAME = "methodName";
    private static final String EI_COLUMNS_LOG_TYPE = "logType";
    private static final String EI_COLUMNS_USER_ID = "userId";
    //log日志的关联单号
    private static final String EI_COLUMNS_SCENE_NO = "sceneNo";
    //log日志的关联单据信息
    private static final String EI_COLUMNS_SCENE_INFO = "sceneInfo";

    /**
     * The block metadata takes its column names from these string resources, in this order, while
     * each row is keyed by the EI_COLUMNS_ constants. Each resource has to resolve to the same
     * text as its matching constant for the metadata and the row keys to match.
     */
    public static int[] eiColumns = {R.string.appCode,
            R.string.versionNo,
            R.string.os,
            R.string.osVersion,
            R.string.network,
            R.string.deviceType,
            R.string.deviceId,
            R.string.logTime,
            R.string.logDesc,
            R.string.logContent,
            R.string.serviceName,
            R.string.methodName,
            R.string.logType,
            R.string.userId,
            R.string.sceneNo,
            R.string.sceneInfo
    };

    public static List<LogBeans> getLogList() {
        return mLogList;
    }

    public static void setLogList(List<LogBeans> logList) {
        mLogList = logList;
    }



    /**
     * 获取上传日志的EiInfo
     *
     * @param context 上下文
     * @return EiInfo
     */
    public static EiInfo getLogsEiInfo(Context context) {
        // Returns null when no user id is set and also when no entries could be read, so callers
        // must check for null before sending.
        final String userId = UserSession.getUserSession().getUserId();
        //是否已经登录
        if (null == userId || TextUtils.isEmpty(userId)) {
            return null;
        }
        EiInfo logsEiInfo = new EiInfo();

        // The request is addressed to service ML07, method insert, with compression on, encryption
        // off and the current session token.
        logsEiInfo.set("projectName", "platmbs");
        logsEiInfo.set("serviceName", "ML07");
        logsEiInfo.set("methodName", "insert");
        logsEiInfo.set("parameter_compressdata", "true");
        logsEiInfo.set("parameter_encryptdata", "false");
        logsEiInfo.set("parameter_usertokenid", UserSession.getUserSession().getUserTokenId());
        //主体块
        EiBlock eiBlock = new EiBlock(BLOCK_KEY);
        logsEiInfo.addBlock(eiBlock);
        //块的元数据
        EiBlockMeta eiBlockMeta = new EiBlockMeta();
        for (int i = 0; i < eiColumns.length; i++) {
            // One metadata column is added per resource id, with the name resolved through the
            // given context.
            EiColumn eiColumn = new EiColumn(context.getString(eiColumns[i]));
            eiBlockMeta.addMeta(eiColumn);
        }
        eiBlock.addBlockMeta(eiBlockMeta);

        // This read deletes the files it consumes even when it ends up returning no entries, for
        // example when every entry fails to parse.
        mLogList = getLogList(LOG_COUNT);
        if (mLogList.size() == 0) {
            return null;
        }

        for (LogBeans logBeans : mLogList) {
            // Eight fields describe the app and device and are the same in every row, except
            // logTime, which is read from the clock during building and not taken from the entry.
            // The remaining fields come from the LogBeans entry and the session user id.
            Map row = new HashMap<>();
            row.put(EI_COLUMNS_APP_CODE, Constants.IPLAT4M);
            row.put(EI_COLUMNS_VERSION_NO, IPlat4MApp.getCurrentVersion());
            row.put(EI_COLUMNS_OS, Constants.PARAMETER_OS);
            row.put(EI_COLUMNS_OS_VERSION, Build.VERSION.RELEASE);
            row.put(EI_COLUMNS_NETWORK, NetWorkUtil.getNetworkType(IPlat4MHelper.getConnMgr()));
            row.put(EI_COLUMNS_DEVICE_TYPE, DEVICE_TYPE_ANDROID);
            row.put(EI_COLUMNS_DEVICE_ID, Constants.DEVICE_ID);
            row.put(EI_COLUMNS_LOG_TIME, System.currentTimeMillis());
            row.put(EI_COLUMNS_LOG_DESC, logBeans.getLogDesc());
            row.put(EI_COLUMNS_LOG_CONTENT, logBeans.getLogContent());
            row.put(EI_COLUMNS_SERVICE_NAME, logBeans.getServiceName());
            row.put(EI_COLUMNS_METHOD_NAME, logBeans.getMethodName());
            row.put(EI_COLUMNS_LOG_TYPE, logBeans.getLogType());
            row.put(EI_COLUMNS_USER_ID, userId);
            row.put(EI_COLUMNS_SCENE_NO,logBeans.getSceneNo());
            row.put(EI_COLUMNS_SCENE_INFO,logBeans.getSceneInfo());
            eiBlock.addRow(row);
        }

        Log.i(TAG,"logsEiInfo rows = " + mLogList.size());

        return logsEiInfo;
    }

    /**
     * 获取日志内容
     *
     * @return crashLog
     */
    public static String getCrashLog() {
        // Concatenates the full text of every file under the external storage crash directory with
        // nothing between files. A file that fails to read is skipped, and with no files the
        // result is an empty string.
        File sd = Environment.getExternalStorageDirectory();
        String crashLog = "";
        List<String> fileNameList = FileUtil.getFileNameList(sd.getPath() + "/crash");
        for (String fileName : fileNameList) {
            try {
                crashLog += FileUtil.readFile(sd.getPath() + "/crash" + File.separator + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return crashLog;
    }

    /**
     * 取指定条数的日志，超出部分写回日志文件
     *
     * @return 日志List
     */
    public static List<LogBeans> getLogList(int logCount) {
        // count is shared across files, so the limit applies to the total number of entries rather
        // than to each file.
        List<LogBeans> logList = new ArrayList<>();
        int count = 0;
        File sd = Environment.getExternalStorageDirectory();
        List<String> fileNameList = FileUtil.getFileNameList(sd.getPath() + "/crash");
        for (String fileName : fileNameList) {
            try {
                // Each file is deleted right after it is read, so its entries survive only in
                // logList or in the write-back. If the read throws, the delete never runs and the
                // file stays in place.
                String readFile = FileUtil.readFile(sd.getPath() + "/crash" + File.separator + fileName);
                FileUtil.deleteFile(sd.getPath() + "/crash" + File.separator + fileName);
                String[] contentSplitArr = readFile.split(LOG_SEPARATOR);
                StringBuffer strBuff = new StringBuffer();
                Gson gson = new Gson();
                for (String logStr : contentSplitArr) {
                    if (TextUtils.isEmpty(logStr.trim())) {
                        continue;
                    }
                    // Example with logCount 20 and a single file of 25 entries: entries 1 to 20
                    // are parsed into logList, and entries 21 to 25 are collected in strBuff and
                    // written back. The loop then stops before reading another file.
                    if (count < logCount) {
                        try {
                            LogBeans logBeans = gson.fromJson(logStr, LogBeans.class);
                            logList.add(logBeans);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Together with the count++ below, this leaves count unchanged, so a
                            // malformed entry does not use up the limit. The entry itself is
                            // neither kept nor written back, and its file is already deleted.
                            count--;
                        }
                    } else {
                        // Each surplus entry is wrapped in separators on both sides, so it stays a
                        // separate block when the written text is split again.
                        strBuff.append(LOG_SEPARATOR + logStr + LOG_SEPARATOR);
                    }
                    count++;
                }
                if (strBuff.length() > 0) {
                    CrashHandler.getInstance().writeFile(strBuff.toString());
                }
                // Stops once the limit is reached, which leaves the remaining files untouched for
                // a later call.
                if (count >= logCount) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logList;
    }

}
