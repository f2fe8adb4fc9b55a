/*
 * Stand-in for the JPush client SDK's JPushInterface (the client SDK is not served and its cloud
 * cannot be had): keeps the debug switch; no registration reaches a server, so the push
 * broadcasts come only from whoever sends them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }
}
