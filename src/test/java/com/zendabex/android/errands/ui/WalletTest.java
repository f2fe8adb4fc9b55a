/*
 * Covers the wallet screens against the test backend: MyWalletActivity, RechargeActivity,
 * WithDrawActivity and WithDrawDialog. Each test signs in, writes balances, records or an Alipay
 * user id straight onto the backend's user object, and opens a screen. It then waits with
 * Session.await for the asynchronous replies to reach the views. Where a result is visible, the
 * test checks it both on screen and on the backend's user object. Backend.answerOnce swaps in
 * gateway pages or dropped connections for single replies, to check that those failures neither
 * crash the screens nor change any balance.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.CommitDialog;
import com.zendabex.android.errands.dialog.WXDialog;
import com.zendabex.android.errands.dialog.WithDrawDialog;
import com.zendabex.android.errands.dialog.WithDrawTypeDialog;

import com.zendabex.android.errands.eventbean.EventLoginBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.Backend;
import server.Users;

@RunWith(AppTestRunner.class)
public class WalletTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows the wallet's record list shows, as "title money". */
    private static String rows(RecyclerView list) {
        // The RecyclerView only creates child views once it is measured and laid out; the
        // 2000-pixel height leaves room for every row, since only laid-out children are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        StringBuilder rows = new StringBuilder();
        // Each row becomes "title money;", so one row gives "余额支付 - 11.5;" and an empty list gives
        // "".
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_money)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void walletShowsBothBalancesTheirRecordsAndOpensRechargeAndWithdraw() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 88.5;
        user.serviceBlance = 20;
        // One spending record of 11.5 and one recharge record of 20; only the spending record
        // shows on the balance tab opened first.
        user.records.add(new Users.Record("xiaofei", 11.5, "余额支付", "跑腿费", 1));
        user.records.add(new Users.Record("chongzhi", "2", 20, "支付宝", "充值", 1));
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent().putExtra("exitTemp", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyview);
        // The balance arrives from the backend after setup, so the test waits for the text instead
        // of reading it once.
        Session.await(() -> text(activity, R.id.tvMoney).equals("88.5"));
        assertEquals("余额支付 - 11.5;", rows(list));

        activity.findViewById(R.id.tv_chongzhi).performClick();
        // On the balance tab the recharge button only shows a toast and starts nothing.
        assertEquals("暂未开通,请联系服务人员", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_tixian).performClick();
        Intent withdraw = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The balance is passed to the withdraw screen as the string extra "blance", here "88.5".
        assertEquals("88.5", withdraw.getStringExtra("blance"));

        // Switching to the service-fee tab shows the service balance 20 as "20.0", and the record
        // list shows no rows.
        activity.findViewById(R.id.ll_fuwufei).performClick();
        Session.await(() -> text(activity, R.id.tvMoney).equals("20.0"));
        assertEquals("", rows(list));
        activity.findViewById(R.id.ll_chongzhijilu).performClick();
        // The recharge-records tab lists the 20 recharge as "支付宝 + 20.0;", and from there the
        // recharge button opens RechargeActivity with "from" set to "2".
        Session.await(() -> rows(list).equals("支付宝 + 20.0;"));
        activity.findViewById(R.id.tv_chongzhi).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("2", recharge.getStringExtra("from"));
    }

    @Test
    public void rechargeAsksForAnAmountAndReportsTheUnpaidAlipayAnswer() throws Exception {
        Users.User user = Session.signIn();
        user.serviceBlance = 5;
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("from", "2")).setup().get();
        // With "from" "2" the screen shows the service balance, 5 here, as "¥5.0".
        Session.await(() -> text(activity, R.id.tv_money).equals("¥5.0"));
        activity.findViewById(R.id.tv_commit).performClick();
        // Committing with an empty amount only shows a toast.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_money)).setText("50");
        activity.findViewById(R.id.ll_ali).performClick();
        activity.findViewById(R.id.tv_commit).performClick();
        // a tap on WeChat before the order's reply leaves the order sent for Alipay
        activity.findViewById(R.id.ll_weichat).performClick();
        // The order ends with the cancel toast, while the screen stays open, the service balance
        // stays 5.0 and no record is added.
        Session.await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(5.0, user.serviceBlance, 0);
        assertTrue(user.records.isEmpty());
        // The next reply to the recharge order is a gateway page instead of JSON; the assertion
        // expects Session.crashes to report no crash when it is handled.
        Backend.start().answerOnce("api/mine/androidChongzhi", r -> Backend.Reply.gatewayPage());
        assertEquals(Collections.emptyList(), Session.crashes(() -> activity.findViewById(R.id.tv_commit).performClick()));
    }

    private static WithDrawActivity withdrawScreen(Users.User user) {
        // "" + user.blance formats the double, so a balance of 100 is passed as "100.0", the text
        // then expected on tv_yue.
        return Robolectric.buildActivity(WithDrawActivity.class,
                new Intent().putExtra("blance", "" + user.blance)).setup().get();
    }

    @Test
    public void withdrawToTheAuthorizedAlipayAccount() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 100;
        // A stored Alipay user id lets the withdrawal proceed without asking for authorization.
        user.alipayUserId = "2088000000000001";
        WithDrawActivity activity = withdrawScreen(user);
        assertEquals("100.0", text(activity, R.id.tv_yue));
        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_money)).setText("30");
        activity.findViewById(R.id.tv_ok).performClick();
        // A successful withdrawal ends with a CommitDialog and an empty amount field, and 100 - 30
        // leaves 70 on the backend with a "tixian" record first in the list.
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof CommitDialog);
        assertEquals("", text(activity, R.id.et_money));
        assertEquals(70.0, user.blance, 0);
        assertEquals("tixian", user.records.get(0).kind);
        assertEquals("提现到支付宝", user.records.get(0).payway);

        ((EditText) activity.findViewById(R.id.et_money)).setText("80");
        activity.findViewById(R.id.tv_ok).performClick();
        // 80 exceeds the remaining 70, so the backend refuses it and the balance stays 70.
        Session.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70.0, user.blance, 0);
    }

    @Test
    public void unauthorizedMethodsAskForAuthorizationFirst() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 100;
        WithDrawActivity activity = withdrawScreen(user);
        ((EditText) activity.findViewById(R.id.et_money)).setText("30");
        activity.findViewById(R.id.tv_ok).performClick();
        // Without an Alipay user id the withdrawal stops at the authorization-failed toast.
        Session.await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.ll_withdraw_type).performClick();
        WithDrawTypeDialog type = (WithDrawTypeDialog) ShadowDialog.getLatestDialog();
        // Choosing WeChat in the type dialog relabels the method on the screen, and the next
        // commit shows a WXDialog instead of withdrawing.
        type.findViewById(R.id.ll_weixin).performClick();
        assertEquals("微信", text(activity, R.id.tv_chakan));
        activity.findViewById(R.id.tv_ok).performClick();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof WXDialog);
        assertEquals(100.0, user.blance, 0);
        assertTrue(user.records.isEmpty());
    }

    @Test
    public void withdrawOutlivesGatewayPagesAndTellsOfALostConnection() throws Exception {
        Users.User user = Session.signIn();
        user.blance = 100;
        user.alipayUserId = "2088000000000001";
        Backend backend = Backend.start();
        // Both the start-up user-info request and the first withdrawal get a gateway page instead
        // of JSON.
        backend.answerOnce("api/mine/getNowUserInfo", r -> Backend.Reply.gatewayPage());
        backend.answerOnce("api/second/saveUserWithdrawal", r -> Backend.Reply.gatewayPage());
        // A one-element array lets the lambda hand the activity it builds back to the test.
        WithDrawActivity[] activity = new WithDrawActivity[1];
        assertEquals(Collections.emptyList(), Session.crashes(() -> {
            activity[0] = withdrawScreen(user);
            ((EditText) activity[0].findViewById(R.id.et_money)).setText("30");
            return activity[0].findViewById(R.id.tv_ok).performClick();
        }));
        // The next withdrawal's connection is dropped, which must end in the network-failure toast
        // with the balance still 100.
        backend.answerOnce("api/second/saveUserWithdrawal", r -> Backend.Reply.dropped());
        activity[0].findViewById(R.id.tv_ok).performClick();
        Screens.awaitToast("网络请求失败");
        assertEquals(100.0, user.blance, 0);
    }

    @Test
    public void aClosedWithdrawScreenNoLongerTakesWeChatCodes() {
        Session.signIn();
        // The screen goes through its whole lifecycle to destroy, after which no EventLoginBean
        // subscriber may remain on the default EventBus.
        Robolectric.buildActivity(WithDrawActivity.class).setup().pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventLoginBean.class));
    }

    @Test
    public void theWithdrawDialogSendsTheCodeOfAGrantedAlipayAuthorization() throws Exception {
        Users.User user = Session.signIn();
        // The dialog is built directly with the application context, without any screen hosting
        // it.
        WithDrawDialog dialog = new WithDrawDialog(RuntimeEnvironment.getApplication(), R.style.MyDialogStyle, "30", "2");
        Map<String, String> granted = new HashMap<>();
        granted.put("resultStatus", "9000");
        granted.put("result", "success=true&result_code=200&auth_code=A1b2C3&user_id=2088000000000002");
        // the SDK's answer, as AuthTask hands it to the dialog's handler (SDK_AUTH_FLAG)
        Field handler = WithDrawDialog.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(dialog)).obtainMessage(2, granted).sendToTarget();
        // The auth code from the SDK's result string, A1b2C3, ends up stored as the user's
        // alipayUserId on the backend.
        Session.await(() -> "A1b2C3".equals(user.alipayUserId));
    }
}
