/*
 * Stand-in for the JPush SDK's InAppManager (the SDK is not served): the install-grant switch and
 * a record of APKs handed to the browser, kept in SharedPreferences "jpush_inapp".
 */
package cn.jpush.android.inapp;

import android.content.Context;

public class InAppManager {
    /** When true, installing checks the unknown-sources grant instead of the manifest permission. */
    public static boolean checkInstallGrant;

    public static void saveWebInstallInfo(Context context, String title, String filePath) {
        context.getSharedPreferences("jpush_inapp", Context.MODE_PRIVATE).edit()
                .putString(title, System.currentTimeMillis() + "," + filePath).apply();
    }
}
