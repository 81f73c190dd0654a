/*
 * Writes crash reports and other log entries as JSON text appended to a per-day file in the crash
 * folder of external storage. init must run before this handler is installed so that the earlier
 * default handler is remembered. uncaughtException then writes the stack trace and passes the
 * crash on to that handler.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃捕获与日志文件：未捕获的异常和行为日志都追加到外部存储 crash 目录下当天的文件，
 * 每条之间以空行（CRLF CRLF）分隔，由 LogUpload 读回上传。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 记下系统默认的处理器，崩溃写入日志后交还给它
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips itself, so a repeated init never makes the handler forward to itself in an endless
        // loop.
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        try {
            JSONObject log = new JSONObject();
            log.put("logType", "crash");
            log.put("logDesc", thread.getName() + ": " + ex);
            log.put("logContent", trace.toString());
            // A JSON error loses only the log entry; the crash still reaches the previous handler
            // below.
            writeFile("\r\n" + log.toString() + "\n");
        } catch (JSONException e) {
            Log.e(TAG, "crash log", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 把一段文字追加到 crash 目录下当天的日志文件；每段以 CRLF 结束，
     * 调用方的 "\r\n"+json+"\n" 与之相连即成 LogUpload 读取时的分隔 CRLF CRLF
     */
    public synchronized void writeFile(String content) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/crash");
        // A missing folder that cannot be made drops the entry without throwing.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        // Locale.US keeps the digits ASCII; all entries written on the same day share one
        // log_yyyyMMdd.txt file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Append mode keeps earlier entries, and synchronized stops concurrent writers from
        // interleaving within one file.
        try (FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true)) {
            writer.write(content + "\r\n");
        } catch (IOException e) {
            Log.e(TAG, "writeFile", e);
        }
    }
}
