/*
 * Tests MyOrderActivity's tabbed, paged order list against orders placed straight into the test
 * backend. The static helpers open the screen with an exitTemp extra that picks the first tab: "1"
 * lists all 14 orders, "2" the 12 with status 1, and "3" those with status 2. Other helpers count
 * adapter rows and scroll to the end, idling the main looper two seconds so a page load can start.
 * The expected counts of 10, then 12 or 14, show that pages hold 10 rows. Tab taps and resumes are
 * detected by the adapter's list object being replaced.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.adapter.OrderInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Backend;
import server.OrderRoutes;
import server.Users;

@RunWith(AppTestRunner.class)
public class MyOrderActivityTest {

    /** MyOrderActivity as MineFragment opens it for one of its five order entries. */
    static ActivityController<MyOrderActivity> open(String exitTemp) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("exitTemp", exitTemp);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup();
    }

    static RecyclerView rows(MyOrderActivity activity) {
        return activity.findViewById(R.id.recyview);
    }

    static int count(MyOrderActivity activity) {
        return rows(activity).getAdapter().getItemCount();
    }

    /** A swipe up to the list's end, settling there. */
    static void scrollToEnd(MyOrderActivity activity) {
        rows(activity).smoothScrollBy(0, 100000);
        // Idling the looper lets the smooth scroll run to its end and fire the load-more check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** 12 delivering orders, one done and one cancelled, placed one after another. */
    static OrderRoutes.Order[] placeOrders(Users.User user) {
        OrderRoutes orders = Backend.start().orders;
        OrderRoutes.Order[] placed = new OrderRoutes.Order[14];
        for (int i = 0; i < 12; i++) {
            // Each status 1 order has its own price from 20 to 31. Statuses 2 and 3 add the one
            // done and one cancelled order.
            placed[i] = orders.place(user, 1, "代买" + i, 20 + i, 5);
        }
        placed[12] = orders.place(user, 2, "代送", 30, 5);
        placed[13] = orders.place(user, 3, "代取", 15, 5);
        return placed;
    }

    @Test
    public void listsAllOrdersPagedAndOpensOne() throws Exception {
        Backend backend = Backend.start();
        // Another user's order is placed first; the all-orders total of 14 shows it is not listed.
        backend.orders.place(backend.users.register(Session.newPhone(), "pwd123", "", ""), 1, "别人的", 10, 1);
        OrderRoutes.Order[] placed = placeOrders(Session.signIn());
        MyOrderActivity activity = open("1").get();
        Session.await(() -> count(activity) == 10);
        scrollToEnd(activity);
        Session.await(() -> count(activity) == 14);
        assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
        scrollToEnd(activity);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        // Row 13, the last, shows placed[0], so the list runs newest first.
        RecyclerView.ViewHolder last = rows(activity).findViewHolderForAdapterPosition(13);
        assertEquals("订单编号：" + placed[0].orderNo,
                ((TextView) last.itemView.findViewById(R.id.dingdanbianhao)).getText().toString());
        last.itemView.findViewById(R.id.ll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // The row passes the order id to OrderInfoActivity as the TYPE extra.
        assertEquals("" + placed[0].orderId, next.getStringExtra("TYPE"));
    }

    @Test
    public void aTabOrAResumeStartsTheChosenTabAgainFromPageOne() throws Exception {
        placeOrders(Session.signIn());
        ActivityController<MyOrderActivity> controller = open("2");
        MyOrderActivity activity = controller.get();
        Session.await(() -> count(activity) == 10);
        scrollToEnd(activity);
        Session.await(() -> count(activity) == 12);
        // With two pages holding 12 rows, a pause and resume reloads only page one, so the count
        // drops back to 10.
        resume(controller);
        assertEquals(10, count(activity));

        scrollToEnd(activity);
        Session.await(() -> count(activity) == 12);
        // Switching to the done tab leaves its single status 2 order.
        activity.findViewById(R.id.ll_yiwancheng).performClick();
        Session.await(() -> count(activity) == 1);
        resume(controller);
        // A resume reloads the tab that was chosen, not the one exitTemp opened, as the indicator
        // views confirm.
        assertEquals(1, count(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_yiwancheng).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_peisong).getVisibility());
    }

    @Test
    public void aTappedTabsRefusedOrFailedPageIsAskedForAgain() throws Exception {
        placeOrders(Session.signIn());
        MyOrderActivity activity = open("1").get();
        Session.await(() -> count(activity) == 10);
        OrderInfoAdapter adapter = (OrderInfoAdapter) rows(activity).getAdapter();
        // The list object is compared by identity; the tab tap replaces it, which shows the tab's
        // first page has arrived.
        Object all = adapter.getList();
        activity.findViewById(R.id.ll_peisong).performClick();
        Session.await(() -> adapter.getList() != all);
        // a refusal, then a request that fails
        for (Backend.Reply answer : new Backend.Reply[]{Backend.Reply.fail("系统繁忙"), Backend.Reply.dropped()}) {
            // Each failing answer must close the loading dialog and leave the 10 rows untouched.
            // The scroll after the loop, with no override, loads the remaining 2.
            Backend.start().answerOnce("api/mine/myOrderList", r -> answer);
            scrollToEnd(activity);
            Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(10, count(activity));
        }
        scrollToEnd(activity);
        Session.await(() -> count(activity) == 12);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_peisong).getVisibility());
    }

    /** Leaves the screen and comes back, waiting for the list it reloads to reach the rows. */
    static void resume(ActivityController<MyOrderActivity> controller) throws Exception {
        OrderInfoAdapter adapter = (OrderInfoAdapter) rows(controller.get()).getAdapter();
        Object before = adapter.getList();
        controller.pause().resume();
        // The identity changes only once the reloaded page is set, so callers can check the count
        // straight away.
        Session.await(() -> adapter.getList() != before);
    }

    @Test
    public void aRowReusedForAnUnevaluatedOrderOffersTheEvaluation() throws Exception {
        Users.User user = Session.signIn();
        OrderRoutes orders = Backend.start().orders;
        // listed newest first: rows 0 to 3 evaluated, rows 4 to 7 not
        for (int i = 0; i < 8; i++) {
            // Placed orders are listed newest first. The first four placed (status 0) land at rows
            // 4 to 7, and the last four (status 1) land at rows 0 to 3.
            orders.place(user, 2, "代送" + i, 20, 5).evaluationStatus = i < 4 ? 0 : 1;
        }
        MyOrderActivity activity = open("3").get();
        Session.await(() -> count(activity) == 8);
        scrollToEnd(activity);
        RecyclerView rows = rows(activity);
        // Requiring the last attached child to be position 7 confirms the scroll reached the end
        // before the labels are read.
        assertEquals(7, rows.getChildAdapterPosition(rows.getChildAt(rows.getChildCount() - 1)));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Positions below 4 hold status 1 orders and must read as evaluated; the rest must
            // offer evaluation.
            assertEquals(rows.getChildAdapterPosition(row) < 4 ? "已评价" : "评价",
                    ((TextView) row.findViewById(R.id.tv_pingjia)).getText().toString());
        }
    }
}
