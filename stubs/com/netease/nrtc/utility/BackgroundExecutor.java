package com.netease.nrtc.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Stand-in for the SDK's background thread: one worker, made again after a shutdown.
public final class BackgroundExecutor {
    private static ExecutorService executor;

    public static synchronized ExecutorService get() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "rtc-worker"));
        }
        return executor;
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
