/*
 * Drives UpdatePwdActivity through the forgotten-password flows against the test backend. The
 * forgotten login password is reached from LoginActivity, and the forgotten trade password from
 * the settings screen. Each flow fills the phone and picture code, requests an SMS code, reads
 * that code from the backend's user store, and submits it with the new password twice. The tests
 * then check the resulting password on the backend's user record. A third test points the
 * send-code route at a failing path to check that the failure is reported as a toast.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.utils.Api;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class UpdatePwdActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its
     * start-up requests have been issued.
     */
    private static UpdatePwdActivity open(Intent intent) {
        return Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();
    }

    /** Picture code, then the SMS code sent to the phone. */
    private static String sms(UpdatePwdActivity activity, String phone) throws Exception {
        Screens.type(activity, R.id.et_phone, phone);
        // The picture code is read off the screen by Screens.picture and typed back, because the
        // SMS request needs it.
        Screens.type(activity, R.id.et_tupian_code, Screens.picture(activity));
        activity.findViewById(R.id.tv_sendcode).performClick();
        // Waiting for the success toast first means the backend has recorded the new SMS by the
        // time lastSms reads it.
        Screens.awaitToast("发送成功");
        return Backend.start().users.lastSms(phone);
    }

    private static void commit(UpdatePwdActivity activity, String code, String pwd, String again) {
        // The three values go into the code, password and confirmation fields, in that order.
        Screens.commit(activity, new int[] {R.id.et_code, R.id.et_pwd, R.id.et_new_pwd}, code, pwd, again);
    }

    @Test
    public void forgottenLoginPasswordFromLogin() throws Exception {
        Backend backend = Backend.start();
        Session.consent();
        Users.User user = backend.users.register(Session.newPhone(), "oldpwd", "", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.picture(login);
        UpdatePwdActivity activity = open(Screens.opens(login, R.id.tv_forgetpwd, UpdatePwdActivity.class));
        assertEquals("忘记密码", Screens.text(activity, R.id.tvTitle));
        String code = sms(activity, user.userPhone);
        commit(activity, code, "newpwd", "newpwd2");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Picks a code that must differ from the real one: if the sent code is "000000" it submits
        // "111111", otherwise "000000".
        commit(activity, "000000".equals(code) ? "111111" : "000000", "newpwd", "newpwd");
        Screens.awaitToast("验证码错误");
        commit(activity, code, "newpwd", "newpwd");
        Screens.awaitToast("提交成功");
        assertTrue(activity.isFinishing());
        // The new password lands on the backend's user object itself, so the check reads the field
        // directly.
        assertEquals("newpwd", user.userPwd);
    }

    @Test
    public void forgottenTradePasswordFromSettings() throws Exception {
        Users.User user = Session.signIn();
        // The user is given a trade password before the screen opens, so the flow replaces an
        // existing one.
        user.transactionPwd = "123456";
        UpdatePwdActivity activity = open(Screens.opens(SeetingActivityTest.open(), R.id.tv_zhaohui_jiaoyipwd, UpdatePwdActivity.class));
        assertEquals("找回交易密码", Screens.text(activity, R.id.tvTitle));
        commit(activity, sms(activity, user.userPhone), "654321", "654321");
        Screens.awaitToast("提交成功");
        assertEquals("654321", user.transactionPwd);
    }

    @Test
    public void aFailedSmsRequestIsToldNotThrown() throws Exception {
        Session.consent();
        // SENDCODE is a private static field, so it is made accessible and overwritten through
        // reflection.
        Field route = Api.class.getDeclaredField("SENDCODE");
        route.setAccessible(true);
        // The real route is saved through the public getter so the finally block can put it back
        // for later tests.
        String sendCode = Api.INSTANCE.getSENDCODE();
        // Points the send-code request at api/register/none, a path the test expects the backend
        // to fail on.
        route.set(null, Backend.start().baseUrl() + "api/register/none");
        try {
            // The screen is opened with TYPE "1" directly, without going through another screen.
            UpdatePwdActivity activity = open(new Intent().putExtra("TYPE", "1"));
            Screens.type(activity, R.id.et_phone, Session.newPhone());
            activity.findViewById(R.id.tv_sendcode).performClick();
            Screens.awaitToast("网络请求失败");
            // A failed request leaves the screen open.
            assertFalse(activity.isFinishing());
        } finally {
            route.set(null, sendCode);
        }
    }
}
