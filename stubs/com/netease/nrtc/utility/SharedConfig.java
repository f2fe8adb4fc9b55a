package com.netease.nrtc.utility;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the SDK's persisted switches (crash catching is kept from the last call).
public final class SharedConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rtc_shared_config", Context.MODE_PRIVATE);
    }

    public static boolean b(Context context) {
        return prefs(context).getBoolean("crash_catch", false);
    }
}
