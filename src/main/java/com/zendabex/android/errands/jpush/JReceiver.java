package com.zendabex.android.errands.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 自定义接收器
 */
public class JReceiver extends JPushMessageReceiver {
    /**
     * Static, so the value is shared by every receiver instance in the process. Each arrived
     * notification adds one; MainActivity reads it and resets it.
     */
    public static int count;

    /**
     * 接收到推送下来的通知
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Logs and counts the arrival. Showing the notification is left to the push SDK's default
        // handling.
        Log.e("\u63A8\u9001\u6D4B\u8BD5", "[onNotifyMessageArrived] " + notificationMessage);
        count++;
        Log.d("-=-","==="+count);
    }
}
