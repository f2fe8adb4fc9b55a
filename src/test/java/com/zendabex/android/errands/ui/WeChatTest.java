/*
 * Tests WeChat sign-in from LoginActivity, phone binding on BindPhoneActivity, and WeChat binding
 * and rebinding from the settings screen. Each run taps the WeChat button and then feeds WeChat's
 * answer into WXEntryActivity through WXEntryActivityTest.answer. It then waits for the screen the
 * app starts next. The backend maps each auth code to an open id through
 * AccountSettingsRoutes.openId. The tests compare the open id saved on the device and on the
 * backend user against that mapping.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.WXDialog;
import com.zendabex.android.errands.wxapi.WXEntryActivity;
import com.zendabex.android.errands.wxapi.WXEntryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AccountSettingsRoutes;
import server.Backend;
import server.Users;

/**
 * WeChat login and binding. The WeChat app can't be had: a run ends at the SDK call, and WeChat's
 * answer is handed to WXEntryActivity as the SDK would deliver it, while WeChat covers the screen.
 */
@RunWith(AppTestRunner.class)
public class WeChatTest {

    /** LoginActivity's WeChat button, WeChat in front, then its answer with the auth code. */
    private static LoginActivity logInWith(String code) throws Exception {
        // The consent comes first, then the picture code, then the WeChat button.
        Session.consent();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Screens.picture(login.get());
        login.get().findViewById(R.id.iv_shouquan).performClick();
        // Pausing and stopping the login screen stands for WeChat covering it while the answer is
        // delivered.
        login.pause().stop();
        WXEntryActivity entry = WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, code).get();
        // The WeChat entry screen finishes once it has handed the answer on.
        assertTrue(entry.isFinishing());
        return login.get();
    }

    private static Intent awaitNext(LoginActivity login) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the login screen has started another screen; the array carries the intent
        // found out of the lambda.
        Session.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aNewWeChatUserBindsAPhone() throws Exception {
        Backend backend = Backend.start();
        LoginActivity login = logInWith("wx-new-user");
        Intent bind = awaitNext(login);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        String openId = (String) login.getSp().getSharedPreference("userOpenId", "");
        // The open id kept on the device is the one the backend derives from the auth code.
        assertEquals(AccountSettingsRoutes.openId("wx-new-user"), openId);

        // BindPhoneActivity is built from the very intent the login screen started, so it sees the
        // same extras.
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        String phone = Session.newPhone();
        Screens.type(activity, R.id.et_phone, phone);
        Screens.type(activity, R.id.et_tupian_code, Screens.picture(activity));
        activity.findViewById(R.id.tv_send).performClick();
        Screens.awaitToast("发送成功");
        Screens.type(activity, R.id.et_code, backend.users.lastSms(phone));
        Screens.type(activity, R.id.et_pwd, "secret1");
        activity.findViewById(R.id.btn_commit).performClick();
        Screens.awaitToast("绑定成功");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful binding opens MainActivity and also finishes the login screen left below.
        assertTrue(login.isFinishing());
        Users.User user = backend.users.byPhone(phone);
        // The backend user created for the phone carries the WeChat open id, and the device keeps
        // that user's access token.
        assertEquals(openId, user.userOpenId);
        assertEquals(user.accessToken, activity.getSp().getSharedPreference("accessToken", ""));
    }

    @Test
    public void aBoundWeChatUserIsSignedIn() throws Exception {
        Backend backend = Backend.start();
        // Registering a user with the open id for "wx-known" beforehand makes the WeChat sign-in
        // find an existing account.
        Users.User user = backend.users.register(Session.newPhone(), "pwd", AccountSettingsRoutes.openId("wx-known"), "");
        LoginActivity login = logInWith("wx-known");
        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(user.accessToken, login.getSp().getSharedPreference("accessToken", ""));
        assertTrue((Boolean) login.getSp().getSharedPreference("LoginTemp", false));
        // the passwords and the identity number the reply carries are not kept on the device
        SharedPreferences kept = login.getSharedPreferences("appSeeting", Context.MODE_PRIVATE);
        for (String secret : new String[] {"userPwd", "transactionPwd", "identityNo"}) {
            assertFalse(secret, kept.contains(secret));
        }
    }

    @Test
    public void settingsBindWeChatThenRebindItThroughTheDialog() throws Exception {
        Users.User user = Session.signIn();
        SeetingActivity activity = SeetingActivityTest.open();
        // getData reports "false" while no WeChat account is bound.
        assertEquals("false", activity.getData());
        activity.findViewById(R.id.tv_bind_chat).performClick();
        // An unbound account goes straight to WeChat without the rebind dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WXDialog);
        WXEntryActivity entry = WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, "wx-settings").get();
        Screens.awaitToast("更换成功");
        assertTrue(entry.isFinishing());
        assertEquals(AccountSettingsRoutes.openId("wx-settings"), user.userOpenId);

        SeetingActivity bound = SeetingActivityTest.open();
        assertEquals("true", bound.getData());
        bound.findViewById(R.id.tv_bind_chat).performClick();
        WXDialog dialog = (WXDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog closes it and starts the WeChat request again.
        dialog.btn_commit.performClick();
        assertFalse(dialog.isShowing());
        // Another user already owns the open id for "wx-other", so rebinding to it must be refused
        // and the user keeps the previous open id.
        Backend.start().users.register(Session.newPhone(), "pwd", AccountSettingsRoutes.openId("wx-other"), "");
        WXEntryActivityTest.answer(BaseResp.ErrCode.ERR_OK, "wx-other");
        Screens.awaitToast("该微信已绑定其他账号");
        assertNotEquals(AccountSettingsRoutes.openId("wx-other"), user.userOpenId);
    }
}
