package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
        Session.await(() -> backend.users.lastCaptcha() != null);
        String phone = Session.newPhone();
        activity.findViewById(R.id.tv_resg_num).performClick();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_tupian_code)).setText(backend.users.lastCaptcha());
        activity.findViewById(R.id.tv_sendcode).performClick();
        Session.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.users.lastSms(phone));
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("secret1");
        activity.findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.btn_resg).performClick();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        ((LoginDialog) ShadowDialog.getLatestDialog()).tv_quxiao.performClick();
        Session.await(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(backend.users.byPhone(phone).accessToken,
                activity.getSp().getSharedPreference("accessToken", ""));
    }
}
