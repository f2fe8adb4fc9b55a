package com.zendabex.android.errands.utils

import android.content.Context
import android.content.Intent

/**
 * The launcher's unread badge on the app icon, set through the launcher broadcast that
 * jpush/MyReceiver sends for a new notification.
 */
object AppShortCutUtil {

    fun setCount(count: Int, context: Context) {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
        intent.putExtra("packageName", context.packageName)
        intent.putExtra("className", launcher?.className)
        intent.putExtra("notificationNum", count)
        context.sendBroadcast(intent)
    }
}
