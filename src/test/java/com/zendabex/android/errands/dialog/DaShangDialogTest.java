/*
 * Tests the reward dialog on a done order. A helper seeds the backend user's balance and the
 * locally stored "Yue" string separately, places one order, opens the order list with exitTemp "3"
 * and taps that row's reward button. The client checks the typed amount against the stored string,
 * while the backend checks it against the user's real balance. The tests set the two apart to
 * reach each side, and one drops the server reply to check the failure toast.
 */
package com.zendabex.android.errands.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.ui.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class DaShangDialogTest {

    /** A done order's reward dialog, opened from its row in the done tab of the order list. */
    static Dialog openFromOrderList(Users.User user, double balance, String storedBalance) throws Exception {
        // user.blance is the server-side balance and storedBalance is what the client compares
        // against; they can differ, as in the refusal test with 5 against "100.0".
        user.blance = balance;
        // the balance as MainActivity keeps it from getNowUserInfo
        RuntimeEnvironment.getApplication().getSharedPreferences("appSeeting", Context.MODE_PRIVATE)
                .edit().putString("Yue", storedBalance).commit();
        // One order is placed before the list opens, so row 0 of the list is that order.
        Backend.start().orders.place(user, 2, "代送", 30, 5);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("exitTemp", "3")).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyview);
        // The row's view holder exists only once the list has loaded and laid out, so the click
        // waits for it.
        Session.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_dashang).performClick();
        // The latest shown dialog is taken as the reward dialog the click opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Types the amount and taps the dialog's send button without waiting, so callers wait for the
     * toast themselves.
     */
    static void reward(Dialog dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.et_money)).setText(amount);
        dialog.findViewById(R.id.tv_dashang).performClick();
    }

    @Test
    public void rewardsTheEmployeeOfADoneOrder() throws Exception {
        Users.User user = Session.signIn();
        Dialog dialog = openFromOrderList(user, 50, "50.0");
        reward(dialog, "12.5");
        assertFalse(dialog.isShowing());
        Session.await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Trace: 50 minus the 12.5 reward gives 37.5, and the last record reads "xiaofei 12.50",
        // with the money at two decimals.
        assertEquals(37.5, user.blance, 0.001);
        Users.Record record = user.records.get(user.records.size() - 1);
        assertEquals("xiaofei 12.50", record.kind + " " + record.money);
    }

    @Test
    public void checksTheAmountAgainstTheStoredBalanceBeforeSending() throws Exception {
        Users.User user = Session.signIn();
        Dialog dialog = openFromOrderList(user, 10, "10.0");
        reward(dialog, "");
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        // "0." passes the empty check but is refused as a malformed amount, and "10.5" is well
        // formed but above the stored "10.0". None of the three reaches the backend, so no record
        // exists and the dialog stays open.
        reward(dialog, "0.");
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        reward(dialog, "10.5");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(user.records.isEmpty());
    }

    @Test
    public void theServerRefusesMoreThanTheRealBalance() throws Exception {
        Users.User user = Session.signIn();
        // The stored "100.0" lets 20 past the client check, but the backend user holds only 5, so
        // the server refuses and the balance stays 5.
        Dialog dialog = openFromOrderList(user, 5, "100.0");
        reward(dialog, "20");
        Session.await(() -> "打赏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, user.blance, 0.001);
        assertTrue(user.records.isEmpty());
    }

    @Test
    public void aRewardLostToTheNetworkIsToldAsFailed() throws Exception {
        Users.User user = Session.signIn();
        Dialog dialog = openFromOrderList(user, 50, "50.0");
        // Only the next reward request is dropped, so the failure toast comes from the lost reply
        // and the balance stays at 50.
        Backend.start().answerOnce("api/second/saveEmployeeReward", r -> Backend.Reply.dropped());
        reward(dialog, "12.5");
        Session.await(() -> "打赏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, user.blance, 0.001);
    }
}
