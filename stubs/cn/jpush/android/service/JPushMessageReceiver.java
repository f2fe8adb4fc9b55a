/*
 * Stand-in for the JPush client SDK's JPushMessageReceiver (the client SDK is not served): a
 * BroadcastReceiver that hands each push broadcast it gets to onNotifyMessageArrived as a
 * NotificationMessage.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onNotifyMessageArrived(context, new NotificationMessage(intent.getExtras()));
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
