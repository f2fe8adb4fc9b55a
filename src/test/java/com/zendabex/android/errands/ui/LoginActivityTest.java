/*
 * Exercises LoginActivity's login and registration modes against the test backend. Registration
 * reads the captcha and SMS code the backend issued, so the screen's captcha must have been
 * fetched before the form is filled. Success shows a LoginDialog whose cancel button finishes the
 * screen, after the access token and a LoginTemp flag are saved to preferences. A signed-in
 * session skips the screen entirely. The other tests walk the screen's checks one at a time, with
 * toastAfterClick clearing old toasts so each expected message is the newest one.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zendabex.android.errands.ui.Screens.type;

import android.content.Intent;
import android.widget.EditText;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Test
    public void registerThenLogIn() throws Exception {
        Backend backend = Backend.start();
        Session.consent();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The captcha is read back from the backend rather than from the image the screen shows.
        Session.await(() -> backend.users.lastCaptcha() != null);
        String phone = Session.newPhone();
        // tv_resg_num switches to registration mode, in which btn_resg registers instead of
        // logging in.
        activity.findViewById(R.id.tv_resg_num).performClick();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_tupian_code)).setText(backend.users.lastCaptcha());
        activity.findViewById(R.id.tv_sendcode).performClick();
        Session.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.users.lastSms(phone));
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        // ll_select ticks the user-agreement box; registration is refused without it, as the
        // missing-input test shows.
        activity.findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.btn_resg).performClick();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        ((LoginDialog) ShadowDialog.getLatestDialog()).tv_quxiao.performClick();
        Session.await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token stored on the device must equal the one the backend issued for this phone.
        assertEquals(backend.users.byPhone(phone).accessToken,
                activity.getSp().getSharedPreference("accessToken", ""));
        assertEquals(true, activity.getSp().getSharedPreference("LoginTemp", false));
    }

    @Test
    public void aRememberedLoginGoesStraightToMain() {
        Session.signIn();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void toastAfterClick(LoginActivity activity, int id, String toast) throws Exception {
        // Resetting toasts first means awaitToast cannot be satisfied by a message left from an
        // earlier click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Screens.awaitToast(toast);
    }

    @Test
    public void missingOrWrongInputGetsTheScreensMessages() throws Exception {
        Backend backend = Backend.start();
        Session.consent();
        // The user is registered straight in the backend, so the wrong-password attempt below
        // reaches a real account.
        String phone = backend.users.register(Session.newPhone(), "right1", "", "").userPhone;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        toastAfterClick(activity, R.id.btn_resg, "请输入手机号");
        type(activity, R.id.et_phone, phone);
        toastAfterClick(activity, R.id.btn_resg, "请输入密码");
        type(activity, R.id.et_pwd, "wrong1");
        // The phone exists and only the password is wrong, so this message is the server's answer.
        toastAfterClick(activity, R.id.btn_resg, "账号或密码错误");
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_resg_num).performClick();
        toastAfterClick(activity, R.id.tv_sendcode, "请输入图片验证码");
        Session.await(() -> backend.users.lastCaptcha() != null);
        // Prefixing x makes the captcha wrong while keeping the field non-empty.
        type(activity, R.id.et_tupian_code, "x" + backend.users.lastCaptcha());
        toastAfterClick(activity, R.id.tv_sendcode, "图片验证码错误");
        String newPhone = Session.newPhone();
        type(activity, R.id.et_phone, newPhone);
        // 000000 is not the code the backend sent. The code check only comes after the agreement
        // box is ticked, and no user may exist for newPhone afterwards.
        type(activity, R.id.et_code, "000000");
        toastAfterClick(activity, R.id.btn_resg, "请阅读并同意用户协议");
        activity.findViewById(R.id.ll_select).performClick();
        toastAfterClick(activity, R.id.btn_resg, "验证码错误");
        assertNull(backend.users.byPhone(newPhone));
    }

    @Test
    public void failedSmsAndRegistrationRequestsAreTold() throws Exception {
        Session.consent();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend backend = Backend.start();
        // Both requests drop their connection, so each click must give the network-failure toast
        // instead of a server answer.
        backend.answerOnce("api/register/sendSms", r -> Backend.Reply.dropped());
        backend.answerOnce("api/register/register", r -> Backend.Reply.dropped());
        activity.findViewById(R.id.tv_resg_num).performClick();
        type(activity, R.id.et_phone, Session.newPhone());
        type(activity, R.id.et_tupian_code, "1234");
        toastAfterClick(activity, R.id.tv_sendcode, "网络请求失败");
        type(activity, R.id.et_code, "000000");
        type(activity, R.id.et_pwd, "secret1");
        activity.findViewById(R.id.ll_select).performClick();
        toastAfterClick(activity, R.id.btn_resg, "网络请求失败");
        // A failed registration must leave the screen open.
        assertFalse(activity.isFinishing());
    }
}
