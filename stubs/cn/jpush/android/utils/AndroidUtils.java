/*
 * Stand-in for the JPush SDK's AndroidUtils (the SDK is not served): permission and package
 * queries through PackageManager, URI parsing, and the app's FileProvider entry.
 */
package cn.jpush.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

public class AndroidUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent parseIntent(String uri, int flags) throws Exception {
        return Intent.parseUri(uri, flags);
    }

    /** The first provider the app declares whose class is a FileProvider, or null. */
    public static ProviderInfo getFileProviderInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
