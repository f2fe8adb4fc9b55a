/*
 * Checks the nickname screen, which opens with the current name in the "exitTemp" extra and shows
 * it in the edit field. A valid name is sent to the backend. On success it is stored on the user
 * record, in the app's preferences and in the NIM user info, and then the screen finishes. A blank
 * name is refused locally with a toast and is never sent.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(AppTestRunner.class)
public class UpdateNameActivityTest {

    private static UpdateNameActivity open(Users.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNameActivity.class)
                .putExtra("exitTemp", user.userName);
        return Robolectric.buildActivity(UpdateNameActivity.class, intent).setup().get();
    }

    @Test
    public void changeTheNickname() throws Exception {
        Users.User user = Session.signIn();
        UpdateNameActivity activity = open(user);
        assertEquals(user.userName, Screens.text(activity, R.id.et_nick));
        Screens.type(activity, R.id.et_nick, "小跑");
        activity.findViewById(R.id.tv_commit).performClick();
        Screens.awaitToast("修改成功");
        assertTrue(activity.isFinishing());
        assertEquals("小跑", user.userName);
        assertEquals("小跑", activity.getSp().getSharedPreference("userName", ""));
        // The NIM check reads the signed-in account's info, so it only holds once the new name has
        // been pushed there as well.
        assertEquals("小跑", NIMClient.getService(UserService.class).getUserInfo(NIMClient.getAccount()).getName());
    }

    @Test
    public void aBlankNameIsNotSent() throws Exception {
        Users.User user = Session.signIn();
        UpdateNameActivity activity = open(user);
        // Two spaces count as blank. The refusal toast comes at once, the screen stays open and
        // the user's stored name stays non-empty.
        Screens.type(activity, R.id.et_nick, "  ");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(user.userName.trim().isEmpty());
    }
}
