/*
 * Stand-in for the JPush SDK's Logger (the SDK is not served): writes to android.util.Log.
 */
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
