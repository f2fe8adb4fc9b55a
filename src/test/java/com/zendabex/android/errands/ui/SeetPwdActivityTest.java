/*
 * Checks SeetPwdActivity in its password modes, which the "TYPE" extra chooses: "1" changes the
 * login password, "2" changes the trade password, and the screen that SeetJiaoYipwdActivity starts
 * sets a first trade password. Each test signs in, opens the screen and fills the old, new and
 * repeated password through Screens.commit. It then reads the user record to see what the backend
 * stored. Local refusals show their toast at once, while server answers are awaited.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class SeetPwdActivityTest {

    private static SeetPwdActivity open(Intent intent) {
        return Robolectric.buildActivity(SeetPwdActivity.class, intent).setup().get();
    }

    private static SeetPwdActivity open(String type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SeetPwdActivity.class).putExtra("TYPE", type));
    }

    private static void commit(SeetPwdActivity activity, String old, String pwd, String again) {
        // The field order matches the argument order: old password, new password, then its repeat.
        Screens.commit(activity, new int[] {R.id.et_old_pwd, R.id.et_pwd, R.id.et_new_pwd}, old, pwd, again);
    }

    @Test
    public void changeLoginPassword() throws Exception {
        Users.User user = Session.signIn();
        SeetPwdActivity activity = open("1");
        commit(activity, "pwd123", "newpwd1", "newpwd2");
        // A mismatched repeat is refused before any request is made, so the toast is asserted
        // without waiting.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        commit(activity, "pwd123", "newpwd1", "newpwd1");
        Screens.awaitToast("修改成功");
        assertTrue(activity.isFinishing());
        assertEquals("newpwd1", user.userPwd);
    }

    @Test
    public void gatewayPagesForTheChangesDoNotEndTheApp() throws Exception {
        Users.User user = Session.signIn();
        user.transactionPwd = "123456";
        Backend backend = Backend.start();
        // Both password endpoints answer with a gateway page instead of their normal reply. The
        // list of crashes must stay empty and the login password must keep its old value.
        backend.answerOnce("api/mine/changePwd", r -> Backend.Reply.gatewayPage());
        backend.answerOnce("api/mine/changejyPwd", r -> Backend.Reply.gatewayPage());
        assertEquals(Collections.emptyList(), Session.crashes(() -> {
            commit(open("1"), "pwd123", "newpwd1", "newpwd1");
            commit(open("2"), "123456", "654321", "654321");
            return null;
        }));
        assertEquals("pwd123", user.userPwd);
    }

    @Test
    public void setTradePasswordTheFirstTime() throws Exception {
        Users.User user = Session.signIn();
        // Built while no trade password is set, SeetJiaoYipwdActivity starts SeetPwdActivity, and
        // that started intent is reused as is.
        SeetJiaoYipwdActivity opener = Robolectric.buildActivity(SeetJiaoYipwdActivity.class).setup().get();
        SeetPwdActivity activity = open(shadowOf(opener).getNextStartedActivity());
        // With no old trade password, the old-password row is hidden and an empty old value is
        // accepted.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_old_pwd).getVisibility());
        commit(activity, "", "123456", "123456");
        Screens.awaitToast("修改成功");
        assertEquals("123456", user.transactionPwd);
    }

    @Test
    public void changeTradePasswordNeedsTheOldOne() throws Exception {
        Users.User user = Session.signIn();
        user.transactionPwd = "123456";
        SeetPwdActivity activity = open("2");
        // When a trade password already exists, an empty old value is refused locally. A wrong one
        // goes to the server, which refuses it without the screen finishing.
        commit(activity, "", "654321", "654321");
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        commit(activity, "111111", "654321", "654321");
        Screens.awaitToast("旧密码错误");
        assertFalse(activity.isFinishing());
        commit(activity, "123456", "654321", "654321");
        Screens.awaitToast("修改成功");
        assertEquals("654321", user.transactionPwd);
    }
}
