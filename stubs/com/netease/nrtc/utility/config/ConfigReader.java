package com.netease.nrtc.utility.config;

import android.content.Context;

// Stand-in for the SDK's persisted engine config version (0 until one is stored).
public final class ConfigReader {
    public static int read(Context context) {
        return context.getSharedPreferences("rtc_shared_config", Context.MODE_PRIVATE).getInt("engine_config", 0);
    }
}
