/*
 * Tests the mine tab: the user details it shows, the screens its entries open, and deregistering
 * the account. The mine() helper builds MainActivity into the activity field and switches to the
 * tab, so it must run before opened() or any check that reads that field. The deregistration tests
 * check that only the tab's own confirm deletes the backend user. They also check that a confirm
 * still signs out after the tab's view was recreated and another tab was opened before the reply.
 */
package com.zendabex.android.errands.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.MainActivity;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.ShowMsgDialog;
import com.zendabex.android.errands.dialog.TsDialog;
import com.zendabex.android.errands.ui.LoginActivity;
import com.zendabex.android.errands.ui.MyAddressActivity;
import com.zendabex.android.errands.ui.MyOrderActivity;
import com.zendabex.android.errands.ui.MyWalletActivity;
import com.zendabex.android.errands.ui.SeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class MineFragmentTest {
    /**
     * Written by mine(); opened() and the assertions read it.
     */
    private MainActivity activity;

    /** MainActivity with the mine tab open, as a signed-in user taps it. */
    private View mine() throws Exception {
        // Each call builds a new MainActivity, so a test calls mine() once and keeps the returned
        // view.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.linear_mine).performClick();
        Session.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MineFragment);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /**
     * Clicks the entry and takes the intent it started; the result is null if the click started
     * nothing.
     */
    private Intent opened(View mine, int id) {
        mine.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mineShowsTheUserAndOpensItsEntries() throws Exception {
        Users.User user = Session.signIn();
        // The star picture URL points at the test backend, so the level image can load and the
        // drawable check below can pass.
        user.starImgUrl = Backend.start().baseUrl() + "static/star2.png";
        View mine = mine();
        assertEquals(user.userName, ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        // The second line shows "ID:" followed by lhCode, not the phone number.
        assertEquals("ID:" + user.lhCode, ((TextView) mine.findViewById(R.id.tv_user_phone)).getText().toString());
        Session.await(() -> ((ImageView) mine.findViewById(R.id.iv_dengji)).getDrawable() != null);

        Intent orders = opened(mine, R.id.linear_peisong);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("2", orders.getStringExtra("exitTemp"));
        assertEquals(MyWalletActivity.class.getName(), opened(mine, R.id.relative_money).getComponent().getClassName());
        assertEquals(MyAddressActivity.class.getName(), opened(mine, R.id.relative_address).getComponent().getClassName());
        // The address entry records "mine" in the "addressfrom" preference as it opens the list.
        assertEquals("mine", activity.getSp().getSharedPreference("addressfrom", ""));
        Intent settings = opened(mine, R.id.relative_seet);
        assertEquals(SeetingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("mine", settings.getStringExtra("from"));
    }

    @Test
    public void accountIsRemovedOnlyByItsOwnConfirm() throws Exception {
        Users.User user = Session.signIn();
        Backend backend = Backend.start();
        View mine = mine();

        // another dialog's confirm posts EventTsBean "2": the account stays
        TsDialog other = new TsDialog(activity, R.style.MyDialogStyle, "2");
        other.show();
        other.findViewById(R.id.btn_confire).performClick();
        // After the other dialog, the tab's own dialog is declined with tv_jujue, so neither path
        // is a confirmed deregistration.
        mine.findViewById(R.id.rl_logOut).performClick();
        ShowMsgDialog ask = (ShowMsgDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_jujue).performClick();
        assertFalse(ask.isShowing());
        // Sleeping and then idling the main looper gives any request started by the wrong event
        // time to reach the backend before the user is looked up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(backend.users.byPhone(user.userPhone));

        mine.findViewById(R.id.rl_logOut).performClick();
        // Confirming with tv_tongyi must delete the user, set "LoginTemp" to false, start
        // LoginActivity and finish MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tongyi).performClick();
        Session.await(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, backend.users.byPhone(user.userPhone));
        // The default of true makes the check fail if the key was never written.
        assertEquals(false, activity.getSp().getSharedPreference("LoginTemp", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedTabLeftBeforeTheDeregistrationReplyStillSignsOut() throws Exception {
        Users.User user = Session.signIn();
        Backend backend = Backend.start();
        mine();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The view is rebuilt on the same fragment object, so the click goes to a recreated tab.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        fragment.getView().findViewById(R.id.rl_logOut).performClick();
        // the home tab is taken before the confirmed deregistration is answered
        activity.findViewById(R.id.linear_home).performClick();
        // The confirm comes after the home tab replaced the mine tab, so the reply arrives while
        // the mine fragment is not shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tongyi).performClick();
        // Both the deleted user and the finishing activity are awaited, since the sign-out follows
        // the server's answer.
        Session.await(() -> backend.users.byPhone(user.userPhone) == null && activity.isFinishing());
        assertEquals(false, activity.getSp().getSharedPreference("LoginTemp", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
