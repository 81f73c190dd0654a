/*
 * Runs a background task that, given at least one Runnable, starts only the first on a new thread
 * and returns null.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.os.AsyncTask;

/**
 * 调用处于后台处理一次性的耗时任务。
 *
 */
public class Task extends AsyncTask<Runnable, Object, Object> {

    /**
     * 执行在子线程的异步处理
     *
     */
    @Override
    protected Object doInBackground(Runnable... params) {
        if (params != null && params.length > 0) {
            new Thread(params[0]).start();
        }
        return null;
    }




}
