/*
 * Keeps the last IM login's account and token as strings in the private SharedPreferences file
 * "nim_demo", opened through the application context that DemoCache holds, so DemoCache.setContext
 * must run before any call. Writes use apply and are saved in the background; reads give null for
 * a key never saved.
 */
package com.zendabex.android.errands.unitdemo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendabex.android.errands.unitdemo.DemoCache;

/**
 * The IM account and token of the last login, for the automatic login at start.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";

    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    /**
     * Package-private so UserPreferences stores its settings in the same file.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("nim_demo", Context.MODE_PRIVATE);
    }
}
