package com.zendabex.android.errands.unitdemo;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zendabex.android.errands.unitdemo.config.preference.UserPreferences;

import java.io.File;
import java.io.IOException;

/**
 * The IM SDK's start-up options.
 */
public class NimSDKOptionConfig {

    /**
     * The vendor push settings put on {@link SDKOptions#DEFAULT}, the stored notification settings (else the
     * defaults) and the SDK's storage folder.
     */
    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.mixPushConfig = SDKOptions.DEFAULT.mixPushConfig;
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        options.statusBarNotificationConfig = config != null ? config : DemoCache.getNotificationConfig();
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        return options;
    }

    /**
     * The app's cache folder on external storage, else its internal one.
     */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            return dir.getAbsolutePath();
        }
    }
}
