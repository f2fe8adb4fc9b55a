package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the SDK's main-thread helper.
public final class ThreadUtils {
    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
