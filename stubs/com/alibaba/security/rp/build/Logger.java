/*
 * Stand-in for the verification SDK's logger (not served): keeps the verify token and the context,
 * and writes records to the Android log.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static String verifyToken = "";
    private static Context context;

    public static void setVerifyToken(String token) {
        verifyToken = token;
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void log(String type, String source, String message, Object extra1, Object extra2,
            Object extra3) {
        Log.i("RPSDKLOG", type + " [" + source + "] " + message + " token=" + verifyToken);
    }
}
