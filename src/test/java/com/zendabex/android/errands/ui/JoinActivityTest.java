/*
 * Tests the join flow with a signed-in user against the test backend. The success path picks a
 * join type on JoinUsActivity and replays the intent it started into JoinActivity. It then submits
 * a contact and a fresh phone, and checks the newest request the backend kept and that both
 * screens finish. The refusal path submits three times with more fields filled each time. It
 * compares the backend's count of kept requests before and after. The et_phone field takes the
 * contact name and et_pwd takes the phone, as the userName and userPhone assertions show.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Backend;

/** Joining: the join type chosen on JoinUsActivity, the contact sent from JoinActivity. */
@RunWith(AppTestRunner.class)
public class JoinActivityTest {

    @Test
    public void joinRequestIsKeptAndBothScreensClose() throws Exception {
        Backend backend = Backend.start();
        Session.signIn();
        JoinUsActivity joinUs = Robolectric.buildActivity(JoinUsActivity.class).setup().get();
        // Tapping rl_accept picks the type that the kept request later reports as 2.
        joinUs.findViewById(R.id.rl_accept).performClick();
        joinUs.findViewById(R.id.tv_exit).performClick();
        Intent intent = shadowOf(joinUs).getNextStartedActivity();
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        ((EditText) join.findViewById(R.id.et_phone)).setText("王五");
        String phone = Session.newPhone();
        ((EditText) join.findViewById(R.id.et_pwd)).setText(phone);
        join.findViewById(R.id.tv_commit).performClick();
        Session.await(join::isFinishing);
        // The newest kept request is the last element of joinRequests.
        Map<String, String> kept = backend.shops.joinRequests.get(backend.shops.joinRequests.size() - 1);
        assertEquals("2", kept.get("type"));
        assertEquals("王五", kept.get("userName"));
        assertEquals(phone, kept.get("userPhone"));
        assertTrue(joinUs.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** Empty fields are refused by the screen, a wrong phone by the server; nothing is kept. */
    @Test
    public void emptyFieldsAndWrongPhoneAreRefused() throws Exception {
        Backend backend = Backend.start();
        Session.signIn();
        int before = backend.shops.joinRequests.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra("type", "1");
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        join.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        ((EditText) join.findViewById(R.id.et_phone)).setText("王五");
        join.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        ((EditText) join.findViewById(R.id.et_pwd)).setText("1234");
        join.findViewById(R.id.tv_commit).performClick();
        Session.await(() -> "请输入正确手机号".equals(ShadowToast.getTextOfLatestToast()));
        // The count taken before any submit must be unchanged, so none of the three attempts was
        // stored.
        assertEquals(before, backend.shops.joinRequests.size());
        assertTrue(!join.isFinishing());
    }
}
