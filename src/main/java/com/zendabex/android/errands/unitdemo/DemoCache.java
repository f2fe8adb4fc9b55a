package com.zendabex.android.errands.unitdemo;

import android.content.Context;
import android.graphics.Color;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.ui.WelcomeActivity;

/**
 * The application context and the IM account, kept for the IM code.
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * The app's default status bar notification settings (a tap opens WelcomeActivity), used until the user
     * has stored his own.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        return config;
    }
}
