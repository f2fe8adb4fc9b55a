package com.netease.nrtc.compat;

import android.content.Context;
import android.os.Build;

import com.netease.nrtc.base.digest.HashUtil;

// Stand-in for the SDK's device compatibility profile: the device's compat id, the compat server,
// and the audio device in use.
public final class CompatManager {
    private static volatile CompatManager instance;
    private static volatile String server;
    private static volatile int audioDevice = -1;
    private static volatile int maxSubscribeCount;

    public static void a(Context context, String compatServer) {
        server = compatServer;
    }

    public static void a(boolean force, int subscribeCount) {
        maxSubscribeCount = subscribeCount;
    }

    public static void a(int device) {
        audioDevice = device;
    }

    public static CompatManager getInstance(Context context) {
        if (instance == null) {
            instance = new CompatManager();
        }
        return instance;
    }

    /** Devices of one maker, model and API level share a profile. */
    public String getCompatId() {
        return HashUtil.hash(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT);
    }
}
