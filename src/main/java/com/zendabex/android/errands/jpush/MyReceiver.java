/*
 * Reacts to three push broadcasts, chosen by intent action. A registration broadcast stores the
 * registration ID in the "appSeeting" preferences under "pushid". A received-notification
 * broadcast sends a launcher badge broadcast with a count of 1. An opened-notification broadcast
 * reads the order ID from the extra JSON and opens OrderInfoActivity. The checks are separate ifs,
 * but an intent has one action, so at most one branch runs.
 */
package com.zendabex.android.errands.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendabex.android.errands.ui.OrderInfoActivity;

import java.util.HashMap;
import java.util.Map;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Both fields are assigned only in the registration branch of onReceive.
     */
    private SharedPreferences sharedPf;
    private String pushId;

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            sharedPf = context.getSharedPreferences("appSeeting", Context.MODE_PRIVATE);
            Log.e("极光你", "[MyReceiver] onReceive - " + intent.getAction() + ", extras:" +
                    "dddddcn.jpush.android.REGISTRATION_ID");
            // The branch expects the extras bundle and this string to be present, since both are
            // dereferenced.
            String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
           pushId = registrationId.toString();
            Log.e("极光你", "[MyReceiver] onReceive - " + intent.getAction() + ", extras:"
                    + "ddddd" + pushId);
            // commit() writes synchronously, so the ID is stored before onReceive returns.
            sharedPf.edit().putString("pushid", pushId).commit();
        }
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            String model = android.os.Build.MODEL;
            // A badge request for launchers that listen for this action. The number is fixed at 1,
            // not a running total, and className is the bare name with no package.
            Intent intent2 = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            String packagename = "com.zendabex.android.errands";
            String classname = "MainActivity";
            intent2.putExtra("packageName", packagename);
            intent2.putExtra("className", classname);
            intent2.putExtra("notificationNum", 1);

            context.sendBroadcast(intent2);
        }
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Expects the extra JSON to hold a "values" object. If the extra or "values" is
            // missing, nothing opens; malformed JSON throws before the activity opens.
            String s = intent.getStringExtra("cn.jpush.android.EXTRA");

            JSONObject jsonObject = JSON.parseObject(s);
            if (jsonObject == null || jsonObject.getJSONObject("values") == null) {
                return;
            }
            String url = jsonObject.getJSONObject("values").getString("soundurl");
            String id = jsonObject.getJSONObject("values").getString("orderId");
            String no = jsonObject.getJSONObject("values").getString("orderNo");
            Log.e("tag","收到新订单="+no);
            Map<String, Object> map = new HashMap<>();
            map.put("soundurl",url);
            map.put("orderId",id);
            map.put("orderNo",no);

            Intent in = new Intent(context,OrderInfoActivity.class);
            // Only orderId reaches OrderInfoActivity, under the extra key "TYPE".
            in.putExtra("TYPE",id);
            // NEW_TASK is required when starting an activity from a receiver's context.
            // EXCLUDE_FROM_RECENTS keeps the opened screen out of the recents list.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            context.startActivity(in);
        }

    }

    /**
     * Logs the title, alert text and extra JSON from a notification bundle; a missing key logs as
     * null.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.e("tag", " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Log.e("tag", "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.e("tag", "extras : " + extras);
    }
}
