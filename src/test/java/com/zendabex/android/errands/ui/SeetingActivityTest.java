/*
 * Covers the settings screen: its entries, sign-out, deregistration from the mine tab and identity
 * verification. open() builds SeetingActivity with the extras the mine tab passes and waits until
 * getData is non-empty, which later checks depend on. Screens.opens taps an entry and asserts the
 * class of the screen it starts; the "TYPE" extra then tells which mode that screen runs in.
 * Sign-out and deregistration are checked three ways: the started login screen, the "LoginTemp"
 * preference and the backend's user table.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class SeetingActivityTest {

    /** The settings screen as MineFragment opens it, once its WeChat check has answered. */
    static SeetingActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeetingActivity.class)
                .putExtra("exitTemp", "1").putExtra("from", "mine");
        SeetingActivity activity = Robolectric.buildActivity(SeetingActivity.class, intent).setup().get();
        // Without this wait, getData may still be empty and the state checks below would race the
        // request.
        Session.await(() -> !activity.getData().isEmpty());
        return activity;
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Users.User user = Session.signIn();
        SeetingActivity activity = open();
        assertEquals(user.userPhone, Screens.text(activity, R.id.tv_bind_phone));
        // Each entry passes its own TYPE: "1" for the login password, "3" for the trade password
        // while none is set, and "2" for recovering the trade password.
        assertEquals("1", Screens.opens(activity, R.id.tv_update_loginpwd, SeetPwdActivity.class).getStringExtra("TYPE"));
        assertEquals("3", Screens.opens(activity, R.id.tv_update_jiaoyipwd, SeetJiaoYipwdActivity.class).getStringExtra("TYPE"));
        assertEquals("2", Screens.opens(activity, R.id.tv_zhaohui_jiaoyipwd, UpdatePwdActivity.class).getStringExtra("TYPE"));
        Screens.opens(activity, R.id.tv_bind_phone, ChangPwdActivity.class);
    }

    @Test
    public void aSetTradePasswordIsChangedNotSet() throws Exception {
        Session.signIn().transactionPwd = "123456";
        SeetingActivity activity = open();
        // The click is repeated on each poll because the entry picks its target from state learned
        // after open; once the screen knows a trade password exists, the entry starts its screen
        // with TYPE "2". Each poll consumes the started intent, so a stale one is never read
        // twice.
        Session.await(() -> {
            activity.findViewById(R.id.tv_update_jiaoyipwd).performClick();
            return "2".equals(shadowOf(activity).getNextStartedActivity().getStringExtra("TYPE"));
        });
    }

    @Test
    public void gatewayPagesForTheChecksAndTheVerificationResultDoNotEndTheApp() throws Exception {
        Session.signIn();
        Backend backend = Backend.start();
        // All three verification-related endpoints answer with a gateway page. The screen must
        // still build, and renzheng must run without recording a crash.
        for (String path : new String[] {"api/register/AliAuthen", "api/mine/ifauthorize", "api/register/getAliResult"}) {
            backend.answerOnce(path, r -> Backend.Reply.gatewayPage());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeetingActivity.class).putExtra("from", "mine");
        assertEquals(Collections.emptyList(), Session.crashes(() -> {
            SeetingActivity activity = Robolectric.buildActivity(SeetingActivity.class, intent).setup().get();
            // the result as reported once the verification passed, which its stand-in never does
            activity.renzheng();
            return activity;
        }));
    }

    @Test
    public void quitSignsOutAndReturnsToLogin() throws Exception {
        Users.User user = Session.signIn();
        String token = user.accessToken;
        SeetingActivity activity = open();
        activity.findViewById(R.id.tv_exit).performClick();
        Session.await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The preference default is true, so the assert fails both when the key is missing and
        // when it stays true.
        assertFalse((Boolean) activity.getSp().getSharedPreference("LoginTemp", true));
        // After quitting, the old access token no longer resolves to a user on the backend.
        assertNull(Backend.start().users.byToken(token));
    }

    @Test
    public void deregisterFromTheMineTabRemovesTheAccount() throws Exception {
        Users.User user = Session.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_mine).performClick();
        // The logout row belongs to the mine tab, so it is looked up only after that tab has been
        // shown.
        Session.await(() -> main.findViewById(R.id.rl_logOut) != null);
        main.findViewById(R.id.rl_logOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tongyi).performClick();
        Screens.awaitToast("注销成功");
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse((Boolean) main.getSp().getSharedPreference("LoginTemp", true));
        // Deregistration removes the account, so the phone number no longer finds a user.
        assertNull(Backend.start().users.byPhone(user.userPhone));
    }

    @Test
    public void verificationIsRefusedAndAVerifiedUserHasNoVerificationRow() throws Exception {
        Users.User user = Session.signIn();
        // Camera and storage permissions are granted before the screen opens, so the verification
        // tap runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SeetingActivity activity = open();
        activity.findViewById(R.id.tv_shiren_renzheng).performClick();
        Screens.awaitToast("认证不通过");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_renzheng).getVisibility());

        // Once the flag is set on the user, a freshly opened screen hides the verification row.
        user.renzheng = true;
        SeetingActivity verified = open();
        Session.await(() -> verified.findViewById(R.id.ll_renzheng).getVisibility() == View.GONE);
    }
}
