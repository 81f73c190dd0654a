/*
 * Lazily created singleton that cancels downloads on the shared OkHttp client: requests carrying
 * DOWNLOAD_TAG, as FileDownloadHelper tags them, are cancelled whether still waiting in the
 * dispatcher queue or already running.
 */
package com.renrirex.iplat4mlibrary.core.uitls.okHttpDownLoad;

import com.renrirex.iplat4mlibrary.core.ei.agent.EiHttpAgent;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 文件下载（OkHttp）：取消正在进行的下载
 */
public class DownloadUtil {
    /** 下载请求的标签，取消时按它查找 */
    public static final String DOWNLOAD_TAG = "download";

    private static DownloadUtil downloadUtil;

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    /**
     * 取消共享OkHttpClient中带下载标签的请求（排队中和进行中）
     */
    public void cancelDownLoad() {
        OkHttpClient client = EiHttpAgent.getOkHttpClient();
        if (client == null) {
            // With no shared client there is nothing to cancel; calls made on a separately built
            // client are not reached here.
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            // The tag is compared with equals, so only requests tagged with this exact string are
            // cancelled and other traffic on the shared client continues.
            if (DOWNLOAD_TAG.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (DOWNLOAD_TAG.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
