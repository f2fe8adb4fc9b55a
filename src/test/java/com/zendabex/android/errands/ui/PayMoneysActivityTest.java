/*
 * Drives the payment screen through Robolectric against the test backend for three ways to pay:
 * balance with a trade password, Alipay and WeChat. payScreen builds the screen with a "count"
 * extra and fills in the amount and the remark. payByBalance taps commit and then answers the
 * JiaoYiDialog that the tap shows, so the dialog must exist before its fields are read. Balance
 * tests set the signed-in user's blance and transactionPwd first, then read them back to see what
 * the server changed. The WeChat test waits until the screen holds an order number, and only then
 * feeds pay answers through WXPayEntryActivity.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zendabex.android.errands.ui.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.JiaoYiDialog;
import com.zendabex.android.errands.wxapi.WXEntryActivityTest;
import com.zendabex.android.errands.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Users;

@RunWith(AppTestRunner.class)
public class PayMoneysActivityTest {

    /** The screen as GuessAction opens it from a chat with "dispatcher1", amount and remark typed. */
    private static PayMoneysActivity payScreen(String amount) {
        PayMoneysActivity activity = Robolectric.buildActivity(PayMoneysActivity.class,
                new Intent().putExtra("count", "dispatcher1")).setup().get();
        ((EditText) activity.findViewById(R.id.tv_money)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_remark)).setText("跑腿费");
        return activity;
    }

    /** Submits by balance and answers the trade password dialog. */
    private static void payByBalance(PayMoneysActivity activity, String password) {
        // The commit tap must come first, because the latest dialog read next is the one it opens;
        // the cast fails if the latest dialog is of another type.
        activity.findViewById(R.id.tv_commit).performClick();
        JiaoYiDialog dialog = (JiaoYiDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        dialog.findViewById(R.id.tv_transaction_confirm).performClick();
    }

    @Test
    public void payByBalanceWithTheTradePasswordShowsTheReceipt() throws Exception {
        Users.User user = Session.signIn();
        // 100 minus the 30 typed below leaves the 70 asserted once the screen finishes.
        user.blance = 100;
        user.transactionPwd = "123456";
        PayMoneysActivity activity = payScreen("30");
        payByBalance(activity, "123456");
        // Finishing marks the end of the round trip, so the result intent and the blance are only
        // read after it.
        Session.await(activity::isFinishing);
        assertEquals(70.0, user.blance, 0);
        assertEquals("余额支付", user.records.get(0).payway);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("余额支付", result.getStringExtra("type"));
        assertEquals(user.wycloudId, result.getStringExtra("id"));
        assertEquals("30", result.getStringExtra("money"));

        // getNextStartedActivity hands back the receipt screen's intent, and its bundle must carry
        // the same orderNo as the result intent.
        Intent over = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = over.getBundleExtra("bundle");
        assertEquals(result.getStringExtra("orderNo"), bundle.getString("orderNo"));
        PayOverActivity receipt = Robolectric.buildActivity(PayOverActivity.class, over).setup().get();
        assertEquals("¥ 30", text(receipt, R.id.tv_money));
        assertEquals("付款备注：跑腿费", text(receipt, R.id.tv_remark));
        assertEquals("付款方式：余额支付", text(receipt, R.id.tv_pay_type));
        // The date line is awaited rather than asserted, and it must read the prefix followed by
        // the bundle's time value.
        Session.await(() -> text(receipt, R.id.tv_date).equals("付款时间：" + bundle.getString("time")));
        // Every log entry is scanned, so that no message contains the typed trade password or the
        // session's access token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("123456") || log.msg.contains(user.accessToken));
        }
    }

    @Test
    public void balancePaymentRefusesAWrongPasswordAndTooLittleBalance() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 20;
        user.transactionPwd = "123456";
        PayMoneysActivity activity = payScreen("30");
        // A wrong password is refused first. The right one then hits the balance check, since 20
        // is less than 30. Neither attempt finishes the screen, debits the blance or adds a
        // record.
        payByBalance(activity, "654321");
        Session.await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payByBalance(activity, "123456");
        Session.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(20.0, user.blance, 0);
        assertTrue(user.records.isEmpty());
    }

    @Test
    public void alipayAnswersUnpaidAndOutsidePaymentsAreCapped() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 100;
        // 501 is one over the 500 limit on outside payments, so the first commit is refused
        // locally and its toast is read at once, without waiting.
        PayMoneysActivity activity = payScreen("501");
        activity.findViewById(R.id.ll_ali).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("支付金额超过500元，请联系调度员", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.tv_money)).setText("30");
        // With 30 the Alipay request goes out, and the unpaid answer comes back as the toast
        // awaited next, while the blance stays at 100.
        activity.findViewById(R.id.tv_commit).performClick();
        Session.await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(100.0, user.blance, 0);
    }

    private static PayResp payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void aCompletedWeChatPaymentShowsTheReceiptAndACancelledOneNothing() throws Exception {
        Session.signIn();
        PayMoneysActivity activity = payScreen("30");
        activity.findViewById(R.id.ll_weichat).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // The WeChat answers are only fed once orderNo is set, so each reply below meets a pending
        // order.
        Session.await(() -> hasOrder(activity));

        // A cancel answer makes the entry activity finish itself but leaves the pay screen
        // running.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(payAnswer(BaseResp.ErrCode.ERR_USER_CANCEL))).create().get();
        assertTrue(cancelled.isFinishing());
        assertFalse(activity.isFinishing());

        // An ERR_OK answer finishes the pay screen and starts the receipt with the WeChat pay type
        // in its bundle.
        Robolectric.buildActivity(WXPayEntryActivity.class,
                WXEntryActivityTest.fromWeChat(payAnswer(BaseResp.ErrCode.ERR_OK))).create();
        assertTrue(activity.isFinishing());
        Bundle bundle = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals("微信支付", bundle.getString("paytype"));
        assertEquals("1", bundle.getString("time"));
    }

    /**
     * Reads the private orderNo field by reflection. If the field is renamed or removed,
     * getDeclaredField throws NoSuchFieldException and the test fails.
     */
    private static boolean hasOrder(PayMoneysActivity activity) throws Exception {
        java.lang.reflect.Field orderNo = PayMoneysActivity.class.getDeclaredField("orderNo");
        orderNo.setAccessible(true);
        return orderNo.get(activity) != null;
    }
}
