/*
 * Stand-in for the JPush SDK's ReportHelper, which reports in-app events to the JPush cloud. The
 * cloud cannot be had here: the report is only logged.
 */
package cn.jpush.android.helper;

import android.content.Context;

public class ReportHelper {
    public static void report(String title, int code, Context context) {
        Logger.d("ReportHelper", "report " + code + ": " + title);
    }
}
