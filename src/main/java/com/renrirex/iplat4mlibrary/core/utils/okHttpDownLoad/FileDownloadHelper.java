/*
 * Downloads an APK behind a horizontal progress dialog, then opens the package installer.
 * showDownLoadProgress picks a file name from the URL, and showDownAppProgress shows the dialog
 * and starts a worker thread. download streams the response into app storage and posts progress
 * percentages to the main thread. A final main-thread step dismisses the dialog and either
 * installs or shows a failure toast. mContext is shared by all these steps and is replaced on each
 * showDownLoadProgress call.
 */
package com.renrirex.iplat4mlibrary.core.utils.okHttpDownLoad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renrirex.iplat4mlibrary.core.ei.agent.EiHttpAgent;
import com.renrirex.iplat4mlibrary.core.uitls.okHttpDownLoad.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 安装包下载：进度对话框显示下载进度，下载完成后打开安装界面。
 */
public class FileDownloadHelper {
    private static final String TAG = FileDownloadHelper.class.getSimpleName();
    private static FileDownloadHelper mInstance;

    private Context mContext;
    /**
     * Bound to the main looper so dialog updates and the install intent run on the UI thread, not
     * on the worker.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FileDownloadHelper(Context context) {
        this.mContext = context;
    }

    public static synchronized FileDownloadHelper getDownLoadInstance() {
        if (mInstance == null) {
            mInstance = new FileDownloadHelper(null);
        }
        return mInstance;
    }

    /**
     * 下载 url 到 context 的下载目录，文件名取 url 的最后一段
     */
    public void showDownLoadProgress(String url, Context context) {
        this.mContext = context;
        String fileName = Uri.parse(url).getLastPathSegment();
        // A URL whose last segment is missing or not an .apk name saves as the caller's package
        // name plus ".apk", so a URL ending in /download becomes <packageName>.apk.
        if (fileName == null || !fileName.endsWith(".apk")) {
            fileName = context.getPackageName() + ".apk";
        }
        showDownAppProgress(url, fileName);
    }

    /**
     * 以进度对话框下载 url 为 fileName，完成后安装
     */
    public void showDownAppProgress(final String url, String fileName) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        // Not cancelable, so the dialog stays until the worker reports back.
        dialog.setCancelable(false);
        dialog.setMax(100);
        dialog.show();
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The external files directory can be null when shared storage is unavailable; the
        // internal cache directory is used instead.
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        final File file = new File(dir, fileName);
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because execute blocks on network I/O.
                final boolean ok = download(url, file, dialog);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (ok) {
                            install(file);
                        } else {
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private boolean download(String url, File file, final ProgressDialog dialog) {
        OkHttpClient client = EiHttpAgent.getOkHttpClient();
        if (client == null) {
            client = new OkHttpClient();
        }
        Response response = null;
        try {
            // Tagged so DownloadUtil.cancelDownLoad can find and cancel it; a cancel makes the
            // call or its reads fail, and the method then returns false.
            response = client.newCall(new Request.Builder().url(url).tag(DownloadUtil.DOWNLOAD_TAG).build()).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, "下载失败：" + response.code());
                return false;
            }
            // contentLength is -1 when the server sends no length; then no progress is posted and
            // the bar stays at 0.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For 4,096,000 of 8,192,000 bytes the percent is 409,600,000 / 8,192,000
                        // = 50; multiplying before dividing keeps precision, and done * 100 is
                        // computed in long.
                        final int percent = (int) (done * 100 / total);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                // The file stream is closed even when a read or write fails.
                out.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "下载失败：" + url, e);
            return false;
        } finally {
            if (response != null) {
                // Closing the response releases the connection and body stream on every path,
                // including the early return for a non-success status.
                response.close();
            }
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
