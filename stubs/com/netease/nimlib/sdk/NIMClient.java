// Stand-in for the IM SDK's client: the IM cloud is a service, so the signed-in account and the services live in memory.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    /** Login failure code for a sign-in without an account. */
    public static final int CODE_NO_ACCOUNT = 302;

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static SDKOptions options;
    private static String account;
    private static boolean notificationEnabled;
    private static StatusBarNotificationConfig notificationConfig;

    /** Keeps the options; stored credentials sign the account in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        NIMClient.options = options;
        notificationConfig = options == null ? null : options.statusBarNotificationConfig;
        if (info != null && !TextUtils.isEmpty(info.getAccount())) {
            account = info.getAccount();
        }
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /** Signs the account in; the callback runs on the main thread. An empty account fails. */
    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getAccount())) {
                    callback.onFailed(CODE_NO_ACCOUNT);
                    return;
                }
                account = info.getAccount();
                callback.onSuccess(info);
            }
        });
    }

    /** The signed-in account, or null. */
    public static String getAccount() {
        return account;
    }
}
