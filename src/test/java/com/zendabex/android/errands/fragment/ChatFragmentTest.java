/*
 * Checks the chat tab's recent-contact list. A dispatcher account sends one custom message to the
 * signed-in user before MainActivity starts, so the tab should list exactly that contact, and
 * tapping the row must start SessionActivity with that account as the extra. The contacts helper
 * reads the list out of the fragment view on every call, because the tab's list is filled in later
 * than the tab itself.
 */
package com.zendabex.android.errands.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.unitdemo.Chat;
import com.zendabex.android.errands.unitdemo.session.GuessAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.Users;

@RunWith(AppTestRunner.class)
public class ChatFragmentTest {

    @Test
    public void chatTabListsTheRecentContactAndOpensItsSession() throws Exception {
        Users.User user = Session.signIn();
        user.renzheng = true;
        user.transactionPwd = "123456";
        // The message is sent as "u-dispatcher", which later appears at the start of the contact
        // row and as the session account.
        Chat.loginAs("u-dispatcher");
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createCustomMessage(user.wycloudId,
                SessionTypeEnum.P2P, "[转账]", new GuessAttachment()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's chat login must finish as the user's wycloudId before the tab can list
        // that account's contacts.
        Session.await(() -> user.wycloudId.equals(NIMClient.getAccount()));
        // The tab is clicked again on each check until the list shows with one entry, so a list
        // that arrives late is still picked up.
        Session.await(() -> {
            main.findViewById(R.id.linear_liaotian).performClick();
            return contacts(main) != null && contacts(main).getCount() == 1;
        });
        ListView contacts = contacts(main);
        assertTrue(contacts.getAdapter().getItem(0).toString().startsWith("u-dispatcher"));

        // Position 0 is the single contact; the click must start a session with it.
        contacts.performItemClick(null, 0, 0);
        Intent session = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("u-dispatcher", session.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
    }

    /** The recent contacts list under the chat tab, once the tab shows. */
    private static ListView contacts(MainActivity main) {
        // Returns null while another fragment is shown or the chat fragment has no view yet, so
        // the wait above keeps retrying instead of failing.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        if (!(shown instanceof ChatFragment) || shown.getView() == null) {
            return null;
        }
        ViewGroup frame = (ViewGroup) shown.getView().findViewById(R.id.recent_contacts);
        // The recent-contacts frame holds its ListView as child 0 only once it is filled; an empty
        // frame also gives null.
        return frame.getChildCount() == 0 ? null : (ListView) frame.getChildAt(0);
    }
}
