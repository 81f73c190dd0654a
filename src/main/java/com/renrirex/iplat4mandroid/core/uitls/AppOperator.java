/*
 * Runs background work on one shared cached thread pool, which starts threads as needed and reuses
 * idle ones.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行：一个共用的线程池
 */
public class AppOperator {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
