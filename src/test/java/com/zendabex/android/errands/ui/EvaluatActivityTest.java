/*
 * Tests the evaluation screen against the test backend's order store. open builds the screen with
 * the orderId and head extras, and submit sets the stars and text and taps the submit view. One
 * test rates a new order and checks the stored record; the other checks the local refusals for
 * zero stars and empty text, then the server's refusal for an order already evaluated.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.OrderRoutes;

@RunWith(AppTestRunner.class)
public class EvaluatActivityTest {

    /** The evaluation screen as the order detail and the order rows open it. */
    static EvaluatActivity open(OrderRoutes.Order order) {
        // The numeric order id is passed as a string extra, built by concatenation with "".
        Intent intent = new Intent().putExtra("orderId", "" + order.orderId).putExtra("head", order.employeePic);
        return Robolectric.buildActivity(EvaluatActivity.class, intent).setup().get();
    }

    static void submit(EvaluatActivity activity, float stars, String content) {
        ((RatingBar) activity.findViewById(R.id.rb)).setRating(stars);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        activity.findViewById(R.id.tv_pingjia).performClick();
    }

    @Test
    public void ratesAndCommentsADoneOrder() throws Exception {
        OrderRoutes.Order order = Backend.start().orders.place(Session.signIn(), 2, "代送", 30, 5);
        EvaluatActivity activity = open(order);
        submit(activity, 4, "准时送达");
        // The success toast shows only after the server answers, so it is awaited rather than read
        // at once.
        Session.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(1, order.evaluationStatus);
        assertEquals(4, order.starNumber);
        assertEquals("准时送达", order.evaluation);
    }

    @Test
    public void asksForStarsAndTextAndShowsTheServersRefusal() throws Exception {
        OrderRoutes.Order order = Backend.start().orders.place(Session.signIn(), 2, "代送", 30, 5);
        // Marking the order evaluated beforehand makes the server refuse the third submission.
        order.evaluationStatus = 1;
        EvaluatActivity activity = open(order);
        // The first two submissions are refused on the device, so their toasts are read at once
        // without waiting.
        submit(activity, 0, "准时送达");
        assertEquals("请先打分", ShadowToast.getTextOfLatestToast());
        submit(activity, 3, "");
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        submit(activity, 3, "再评一次");
        Session.await(() -> "已评价过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused submission leaves the screen open and starNumber at its starting 0.
        assertEquals(0, order.starNumber);
    }
}
