/*
 * Saves the IM status bar notification settings as one fastjson string in the "nim_demo"
 * preferences file and rebuilds a StatusBarNotificationConfig from it. Only the icon id, the LED
 * colour and timing, the sound and the entrance activity are written and read, so other config
 * fields come back at their defaults.
 */
package com.zendabex.android.errands.unitdemo.config.preference;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM settings: the status bar notification settings.
 */
public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /**
     * The stored settings, or null when none are stored.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // getIntValue gives 0 for a missing key, so a partial entry yields zeros rather than an
        // error.
        config.notificationSmallIconId = object.getIntValue("notificationSmallIconId");
        config.ledARGB = object.getIntValue("ledARGB");
        config.ledOnMs = object.getIntValue("ledOnMs");
        config.ledOffMs = object.getIntValue("ledOffMs");
        config.notificationSound = object.getString("notificationSound");
        // The entrance is stored by class name; a name that is no longer found is logged and the
        // entrance is left null.
        String entrance = object.getString("notificationEntrance");
        if (entrance != null) {
            try {
                config.notificationEntrance = Class.forName(entrance).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * Overwrites the whole stored entry; config must not be null.
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        object.put("notificationSmallIconId", config.notificationSmallIconId);
        object.put("ledARGB", config.ledARGB);
        object.put("ledOnMs", config.ledOnMs);
        object.put("ledOffMs", config.ledOffMs);
        object.put("notificationSound", config.notificationSound);
        // A null entrance is left out, and getStatusConfig then skips it.
        if (config.notificationEntrance != null) {
            object.put("notificationEntrance", config.notificationEntrance.getName());
        }
        Preferences.getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toJSONString()).apply();
    }
}
