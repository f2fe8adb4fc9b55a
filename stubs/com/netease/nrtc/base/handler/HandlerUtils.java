package com.netease.nrtc.base.handler;

import android.os.Handler;

// Stand-in for the SDK's handler helpers.
public final class HandlerUtils {
    public static void post(Handler handler, Runnable task) {
        handler.post(task);
    }

    public static void remove(Handler handler, Runnable task) {
        handler.removeCallbacks(task);
    }

    /** Drops the callbacks and messages posted with this token. */
    public static void removeCallbacksOf(Handler handler, Object token) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }
}
