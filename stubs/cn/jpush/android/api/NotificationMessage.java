/*
 * Stand-in for the JPush client SDK's NotificationMessage (the client SDK is not served): the
 * title, alert and extras of one notification, read from the push intent's extras.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class NotificationMessage {
    public final String notificationTitle;
    public final String notificationContent;
    public final String notificationExtras;

    public NotificationMessage(Bundle extras) {
        Bundle b = extras == null ? Bundle.EMPTY : extras;
        notificationTitle = b.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        notificationContent = b.getString("cn.jpush.android.ALERT");
        notificationExtras = b.getString("cn.jpush.android.EXTRA");
    }

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
