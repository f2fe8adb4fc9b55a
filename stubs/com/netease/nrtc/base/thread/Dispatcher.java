package com.netease.nrtc.base.thread;

import com.netease.nrtc.utility.BackgroundExecutor;

// Stand-in for the SDK's worker dispatch: engine callbacks run in order on one worker thread.
public final class Dispatcher {
    public static void runOnWorker(Runnable task) {
        BackgroundExecutor.get().execute(task);
    }
}
