package com.zendabex.android.errands;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Backend;
import server.Users;

/**
 * Test helpers for the screens behind login: a user registered on the backend stand-in and
 * signed in, kept in the app's settings the way LoginActivity keeps a login; a wait for the
 * app's background requests, which answer on the main looper; and what escapes their threads.
 */
public final class Session {
    private static int nextPhone = 0;

    private Session() {
    }

    /** A new phone number for each call, so tests never meet each other's accounts. */
    public static synchronized String newPhone() {
        return String.format("139%08d", ++nextPhone);
    }

    /** The privacy consent given, as SplashActivity stores it, and the SDKs set up behind it. */
    public static void consent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("appSeeting", Context.MODE_PRIVATE)
                .edit().putString("isyinsi", "1").commit();
        MIapp.Companion.getInstance().initSdk();
    }

    /** A new user, signed in behind the consent. */
    public static Users.User signIn() {
        consent();
        Backend backend = Backend.start();
        Users.User user = backend.users.register(newPhone(), "pwd123", "", "1990-01-01");
        backend.users.signIn(user);
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("appSeeting", Context.MODE_PRIVATE).edit();
        prefs.putString("userId", "" + user.userId)
                .putString("userName", user.userName)
                .putString("userPhone", user.userPhone)
                .putString("userImg", user.userImg)
                .putString("star", "" + user.star)
                .putString("accessToken", user.accessToken)
                .putString("wycloudId", user.wycloudId)
                .putString("wycloudToken", user.wycloudToken)
                .putString("lhCode", user.lhCode)
                .putBoolean("LoginTemp", true)
                .apply();
        return user;
    }

    /**
     * Runs the step, then the main looper for half a second while the app's background replies
     * arrive, and returns what escaped the app's background threads meanwhile: on a device each
     * would end the app.
     */
    public static List<Throwable> crashes(Callable<?> step) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            step.call();
            long end = System.currentTimeMillis() + 500;
            await(() -> System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** Runs the main looper until the condition holds (background replies included), or fails. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}
