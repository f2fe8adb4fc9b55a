/*
 * Checks how OrderInfoActivity renders orders placed in the test backend, and which screens it
 * starts. open builds the activity from an intent carrying the order id in TYPE, then waits until
 * the state label has text before returning. The text helpers read a TextView in an activity or in
 * a list row. Tests place orders with statuses 0 to 3 and cover the pictures and payment records
 * of a status 1 order, the hand-off to chat and payment, and evaluation and reward for a status 2
 * order. The last test opens the screen from a notification-opened broadcast.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.dialog.DaShangDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.Backend;
import server.OrderRoutes;
import server.Users;

@RunWith(AppTestRunner.class)
public class OrderInfoActivityTest {

    /** The detail screen as the order list, its rows and the push receiver open it. */
    static OrderInfoActivity open(Intent intent) throws Exception {
        OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // Waiting for tv_state to have text lets callers read the other fields as soon as open
        // returns.
        Session.await(() -> !text(activity, R.id.tv_state).isEmpty());
        return activity;
    }

    static OrderInfoActivity open(OrderRoutes.Order order) throws Exception {
        return open(new Intent().putExtra("TYPE", "" + order.orderId));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs on an 800dp-high screen; the record rows read below through
     * findViewHolderForAdapterPosition must be laid out to be found.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void showsADeliveringOrderAndOpensTheChatWhereThePaymentStarts() throws Exception {
        Users.User user = Session.signIn();
        OrderRoutes.Order order = Backend.start().orders.place(user, 1, "代买", 30, 5);
        order.address = "朝阳区望京街1号";
        order.pictures.add(Backend.start().baseUrl() + "static/a.png");
        order.pictures.add(Backend.start().baseUrl() + "static/b.png");
        // A type 1 payment of 8 and a type 2 payment of 3 appear later as a "- 8.0" row and a "+
        // 3.0" row, in that order.
        order.pay(1, 8, "追加商品").pay(2, 3, "少买一件");
        OrderInfoActivity activity = open(order);

        assertEquals("进行中", text(activity, R.id.tv_state));
        assertEquals("订单编号：" + order.orderNo, text(activity, R.id.tv_order_no));
        // The name and phone are joined by four spaces.
        assertEquals(user.userName + "    " + user.userPhone, text(activity, R.id.tv_name));
        assertEquals(order.address, ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_address)).getChildAt(1)).getText().toString());
        // The order was placed with 30 and 5; 25.0 is 30 less the 5.0 shown as the fee.
        assertEquals("25.0", text(activity, R.id.tv_diangu));
        assertEquals("5.0", text(activity, R.id.tv_fuwefei));
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking the second picture shows the overlay iv_bg, and clicking the overlay sets it to
        // GONE again.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bg).getVisibility());
        activity.findViewById(R.id.iv_bg).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_bg).getVisibility());
        RecyclerView records = activity.findViewById(R.id.recyview);
        // Idling for a second lets the records list load and lay out before its holders are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, records.getAdapter().getItemCount());
        View extra = records.findViewHolderForAdapterPosition(0).itemView;
        View refund = records.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("追加付款 - 8.0", text(extra, R.id.tv_type) + " " + text(extra, R.id.tv_money));
        assertEquals("退款 + 3.0", text(refund, R.id.tv_type) + " " + text(refund, R.id.tv_money));

        activity.findViewById(R.id.rl_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat is opened for the order's wycloudId as the account.
        assertEquals(order.wycloudId, chat.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, chat).setup().get();
        ArrayList<View> pay = new ArrayList<>();
        // The pay item is found by the text of R.string.input_panel_zhuangzhang. It starts
        // PayMoneysActivity with the same wycloudId in the count extra.
        session.getWindow().getDecorView().findViewsWithText(pay,
                session.getString(R.string.input_panel_zhuangzhang), View.FIND_VIEWS_WITH_TEXT);
        pay.get(0).performClick();
        Intent payment = shadowOf(session).getNextStartedActivity();
        assertEquals(PayMoneysActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(order.wycloudId, payment.getStringExtra("count"));
    }

    @Test
    public void aDoneOrderOffersEvaluationAndReward() throws Exception {
        OrderRoutes.Order order = Backend.start().orders.place(Session.signIn(), 2, "代送", 30, 5);
        // employeePic must reach the evaluation screen as its head extra.
        order.employeePic = Backend.start().baseUrl() + "static/e.png";
        OrderInfoActivity activity = open(order);
        assertEquals("已完成", text(activity, R.id.tv_state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dashang).getVisibility());

        activity.findViewById(R.id.tv_pingjia).performClick();
        Intent evaluate = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluatActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("" + order.orderId, evaluate.getStringExtra("orderId"));
        assertEquals(order.employeePic, evaluate.getStringExtra("head"));
        activity.findViewById(R.id.tv_dashang).performClick();
        // Tapping tv_dashang shows a DaShangDialog rather than starting another screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DaShangDialog);
    }

    @Test
    public void eachStateShowsItsOwnParts() throws Exception {
        Users.User user = Session.signIn();
        OrderRoutes orders = Backend.start().orders;
        // Status 0 shows the tv_diaodu label and the chat row, and hides the ll_tuikuanjilu
        // section.
        OrderInfoActivity waiting = open(orders.place(user, 0, "代买", 30, 5));
        assertEquals("待接单", text(waiting, R.id.tv_state));
        assertEquals("调度员", text(waiting, R.id.tv_diaodu));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_chat).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_tuikuanjilu).getVisibility());

        // Status 3 hides ll_paoyuan_time.
        OrderInfoActivity cancelled = open(orders.place(user, 3, "代买", 30, 5));
        assertEquals("已取消", text(cancelled, R.id.tv_state));
        assertEquals(View.GONE, cancelled.findViewById(R.id.ll_paoyuan_time).getVisibility());

        OrderRoutes.Order evaluated = orders.place(user, 2, "代送", 30, 5);
        // With evaluationStatus 1 the button shows the evaluated label, and a tap only gives a
        // toast.
        evaluated.evaluationStatus = 1;
        OrderInfoActivity done = open(evaluated);
        assertEquals("已评价", text(done, R.id.tv_pingjia));
        done.findViewById(R.id.tv_pingjia).performClick();
        assertEquals("已评价过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOpenedOrderNotificationShowsThatOrder() throws Exception {
        OrderRoutes.Order order = Backend.start().orders.place(Session.signIn(), 1, "代买", 30, 5);
        // The extra is a JSON object whose values member holds soundurl, orderId and orderNo, all
        // as strings.
        String extra = "{\"values\":{\"soundurl\":\"\",\"orderId\":\"" + order.orderId
                + "\",\"orderNo\":\"" + order.orderNo + "\"}}";
        // The broadcast is limited to the app's own package. Idling the main looper lets the
        // receiver run and start the detail screen from the application context.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is built into the detail screen to confirm it loads that same order.
        assertEquals("订单编号：" + order.orderNo, text(open(opened), R.id.tv_order_no));
    }
}
