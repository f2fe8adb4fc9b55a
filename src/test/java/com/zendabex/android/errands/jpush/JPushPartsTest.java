/*
 * Sends the push SDK's broadcast actions to the base Application class, so the app's own
 * application setup does not run and only the receivers and service declared in the manifest
 * handle them. The tests check the static JReceiver.count, the "pushid" preference and the badge
 * broadcast sent back. They also check that opening a notification without order data starts
 * nothing, and that the SDK's service action resolves to PushService. Broadcasts are delivered on
 * the main looper, so each broadcast test idles it before asserting.
 */
package com.zendabex.android.errands.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push SDK's broadcasts and binding, handed to the parts the manifest registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPushPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachArrivedNotificationAddsOneToTheCountMainActivityReads() {
        // The count is static, so it is reset to 0 first; two sends of the same intent must give
        // 2.
        JReceiver.count = 0;
        Intent push = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "errands")
                .putExtra("cn.jpush.android.ALERT", "new order");
        app.sendBroadcast(push);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, JReceiver.count);
    }

    @Test
    public void aRegistrationIdIsKeptForLoginAndANotificationSetsTheBadge() {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42").setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-42", app.getSharedPreferences("appSeeting", Context.MODE_PRIVATE).getString("pushid", ""));
        // The badge intent is found by its action among every broadcast the app sent;
        // notificationNum must be 1 after one received notification.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(i.getAction()))
                .findFirst().get();
        assertEquals(1, badge.getIntExtra("notificationNum", 0));
    }

    @Test
    public void aTappedNotificationWithoutAnOrderOpensNothing() {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName()));
        // Two cases, no EXTRA at all and an EXTRA of "{}" with no fields; neither may start an
        // activity.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSdkFindsPushServiceByItsAction() {
        // resolveService matches the action against the intent filters declared in this package's
        // manifest.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(PushService.class.getName(), service.serviceInfo.name);
    }
}
