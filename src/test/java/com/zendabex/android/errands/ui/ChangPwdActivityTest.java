/*
 * Drives the change-phone screen against a test backend. The first test signs in, passes the
 * picture code, gets SMS codes for the old and the new number, fails once with a wrong new code,
 * then commits and checks that the backend and the stored userPhone moved to the new number. The
 * second test checks that a wrong picture code is refused, and that leaving early or getting
 * gateway pages in place of replies produces no crashes.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class ChangPwdActivityTest {

    @Test
    public void changeTheBoundPhoneWithBothSmsCodes() throws Exception {
        Backend backend = Backend.start();
        Users.User user = Session.signIn();
        // The old number is kept to read its SMS code later and to check that it no longer finds
        // the user.
        String old = user.userPhone;
        String phone = Session.newPhone();
        ChangPwdActivity activity = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
        // The screen fills the phone field from the signed-in user, so the old number is read from
        // there rather than typed.
        assertEquals(old, Screens.text(activity, R.id.et_phone));
        Screens.type(activity, R.id.et_tupian_code, Screens.picture(activity));
        activity.findViewById(R.id.tv_sendcode).performClick();
        Screens.awaitToast("发送成功");
        Screens.type(activity, R.id.et_new_phone, phone);
        // Toasts are reset so the next awaitToast cannot be satisfied by the first send's
        // identical text.
        ShadowToast.reset();
        // the picture the screen shows serves both of its sends
        activity.findViewById(R.id.tv_new_send).performClick();
        Screens.awaitToast("发送成功");
        // The code is awaited in the backend's SMS log before it is typed, since the toast alone
        // does not show that the code is recorded.
        Session.await(() -> backend.users.lastSms(phone) != null);
        Screens.type(activity, R.id.et_code, backend.users.lastSms(old));
        // Prefixing "x" makes only the new number's code wrong while the old one stays right, so
        // just the new-phone check fails.
        Screens.type(activity, R.id.et_new_phone_num, "x" + backend.users.lastSms(phone));
        activity.findViewById(R.id.btn_commit).performClick();
        Screens.awaitToast("新手机验证码错误");
        // a mistyped new code leaves the old phone's code good for the retry
        Screens.type(activity, R.id.et_new_phone_num, backend.users.lastSms(phone));
        activity.findViewById(R.id.btn_commit).performClick();
        Screens.awaitToast("修改成功");
        // The same user object is now indexed under the new number, and none under the old.
        assertSame(user, backend.users.byPhone(phone));
        assertNull(backend.users.byPhone(old));
        // After success the activity's preferences carry the new number under userPhone.
        assertEquals(phone, activity.getSp().getSharedPreference("userPhone", ""));
    }

    @Test
    public void aWrongPictureCodeIsRefusedAndNeitherALateNorAGatewayReplyEndsTheApp() throws Exception {
        Session.signIn();
        ChangPwdActivity activity = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
        Screens.type(activity, R.id.et_tupian_code, "x" + Screens.picture(activity));
        activity.findViewById(R.id.tv_sendcode).performClick();
        Screens.awaitToast("图片验证码错误");
        // left before its picture arrives
        assertEquals(Collections.emptyList(),
                Session.crashes(() -> Robolectric.buildActivity(ChangPwdActivity.class).create().destroy()));
        // a gateway's page instead of the picture and instead of the change's reply
        Backend backend = Backend.start();
        // Each route is answered once with a gateway page, so both the picture fetch at setup and
        // the commit get a non-JSON reply.
        backend.answerOnce("api/register/getCode", r -> Backend.Reply.gatewayPage());
        backend.answerOnce("api/mine/changePhone", r -> Backend.Reply.gatewayPage());
        assertEquals(Collections.emptyList(), Session.crashes(() -> {
            ChangPwdActivity page = Robolectric.buildActivity(ChangPwdActivity.class).setup().get();
            // The four fields are filled in the order given and committed; the values do not
            // matter because the changePhone reply is replaced anyway.
            Screens.commit(page, new int[] {R.id.et_tupian_code, R.id.et_code, R.id.et_new_phone, R.id.et_new_phone_num},
                    "1234", "111111", Session.newPhone(), "222222");
            return page;
        }));
    }
}
