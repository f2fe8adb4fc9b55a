/*
 * Tests the chat session's extra actions and the custom message cards they send. The tests act as
 * two IM accounts, "u-me" and "u-dispatcher". Each test signs in as one account, opens the session
 * with the other, taps an action and captures the screen it starts for a result. It then feeds a
 * result back through Robolectric so the session sends a card. To see the receiving side, a test
 * signs in as the other account and reopens the session. The card's view at position 0 then shows
 * whether its sent or received layout is visible, and what a tap on it starts.
 */
package com.zendabex.android.errands.unitdemo.session;

import static com.zendabex.android.errands.unitdemo.Chat.clickAction;
import static com.zendabex.android.errands.unitdemo.Chat.loginAs;
import static com.zendabex.android.errands.unitdemo.Chat.message;
import static com.zendabex.android.errands.unitdemo.Chat.messageCount;
import static com.zendabex.android.errands.unitdemo.Chat.openSession;
import static com.zendabex.android.errands.unitdemo.Chat.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.ui.ChooseAddressActivity;
import com.zendabex.android.errands.ui.PayMoneysActivity;
import com.zendabex.android.errands.ui.PayOverActivity;
import com.zendabex.android.errands.ui.WelcomeActivity;
import com.zendabex.android.errands.unitdemo.DemoCache;
import com.zendabex.android.errands.unitdemo.Chat;
import com.zendabex.android.errands.unitdemo.chatroom.RedDingZhiActivity;
import com.zendabex.android.errands.unitdemo.config.preference.Preferences;
import com.zendabex.android.errands.unitdemo.config.preference.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class ChatSessionTest {
    private static final String ME = "u-me";
    private static final String DISPATCHER = "u-dispatcher";

    @Test
    public void consentSetsUpTheImAndRegistersTheChatParts() {
        // The account and token are saved before the consent, so that the consent's set-up signs
        // the IM in as that account.
        DemoCache.setContext(RuntimeEnvironment.getApplication());
        Preferences.saveUserAccount(ME);
        Preferences.saveUserToken("token");

        Session.consent();

        assertEquals(ME, NIMClient.getAccount());
        assertEquals(WelcomeActivity.class, UserPreferences.getStatusConfig().notificationEntrance);
        // The session offers three actions in this order: transfer, red packet and address.
        assertEquals(Arrays.asList("转账", "红包", "地址"), Chat.actions(openSession(DISPATCHER)));
    }

    @Test
    public void guessActionOpensPaymentAndSendsThePaymentCard() {
        SessionActivity session = session(ME, DISPATCHER);
        Intent pay = open(session, "转账", PayMoneysActivity.class);
        // The payment screen receives the peer's account in the "count" extra.
        assertEquals(DISPATCHER, pay.getStringExtra("count"));

        // Handing back an OK result with the payment's extras makes the session send a payment
        // card, the session's first message.
        shadowOf(session).receiveResult(pay, Activity.RESULT_OK, payment(pay));

        View card = message(session, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.bri_send).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.address_send).getVisibility());
        assertEquals("12.50", text(card, R.id.tv_bri_mess_send));
        assertEquals("跑腿费", text(card, R.id.tv_bri_target_send));
    }

    @Test
    public void addressActionSendsTheChosenAddressCardAndNothingWhenCancelled() {
        SessionActivity session = session(ME, DISPATCHER);
        Intent choose = open(session, "地址", ChooseAddressActivity.class);
        // A cancelled address pick sends no message.
        shadowOf(session).receiveResult(choose, Activity.RESULT_CANCELED, null);
        assertEquals(0, messageCount(session));

        sendAddress(session);

        View card = message(session, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.address_send).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.bri_send).getVisibility());
        assertEquals("张三 13900000000", text(card, R.id.tv_send_name_phone));
        assertEquals("北京市朝阳区建国路1号", text(card, R.id.tv_send_address));
    }

    @Test
    public void redPacketActionOpensTheRedPacketScreen() {
        open(session(ME, DISPATCHER), "红包", RedDingZhiActivity.class);
    }

    @Test
    public void receivedPaymentCardShowsAsReceivedAndOpensItsPayment() {
        SessionActivity dispatcher = session(DISPATCHER, ME);
        Intent pay = open(dispatcher, "转账", PayMoneysActivity.class);
        // The dispatcher sends a payment card to "u-me", which then signs in and opens the same
        // conversation from its side.
        shadowOf(dispatcher).receiveResult(pay, Activity.RESULT_OK, payment(pay));

        loginAs(ME);
        SessionActivity mine = openSession(DISPATCHER);
        View card = message(mine, 0);
        // On the receiving side the card uses its received layout and shows the payment type
        // instead of the remark.
        assertEquals(View.GONE, card.findViewById(R.id.bri_send).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.bri_rev).getVisibility());
        assertEquals("12.50", text(card, R.id.tv_bri_mess_rev));
        assertEquals("余额支付", text(card, R.id.tv_bri_name_rev));
        card.performClick();

        Intent over = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayOverActivity.class.getName(), over.getComponent().getClassName());
        Bundle bundle = over.getBundleExtra("bundle");
        assertEquals("12.50", bundle.getString("money"));
        assertEquals("NO-1", bundle.getString("orderNo"));
        // Tapping the received card opens PayOverActivity with the payment's money and order
        // number in a "bundle" extra, and "time" is expected to be "2".
        assertEquals("2", bundle.getString("time"));
    }

    @Test
    public void receivedAddressCardShowsTheAddressAndOpensNothing() {
        sendAddress(session(ME, DISPATCHER));

        loginAs(DISPATCHER);
        SessionActivity dispatcher = openSession(ME);
        View card = message(dispatcher, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.address_rev).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.address_send).getVisibility());
        assertEquals("北京市朝阳区建国路1号", text(card, R.id.tv_rev_address));
        // The queue of started screens is cleared first, so a null afterwards means the tap itself
        // started nothing.
        shadowOf(dispatcher).clearNextStartedActivities();
        card.performClick();
        assertNull(shadowOf(dispatcher).getNextStartedActivity());
    }

    /** Behind the consent, signed in to the IM as {@code me}, in the session with {@code peer}. */
    private static SessionActivity session(String me, String peer) {
        // The consent comes first, then the IM sign-in, and only then is the session opened, which
        // is the order openSession needs.
        Session.consent();
        loginAs(me);
        return openSession(peer);
    }

    /** Taps the action {@code title}, which opens {@code screen} for a result; the request. */
    private static Intent open(SessionActivity session, String title, Class<?> screen) {
        clickAction(session, title);
        // The action must have started its screen for a result; getNextStartedActivityForResult
        // gives the request the session made.
        IntentForResult started = shadowOf(session).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** The result PayMoneysActivity returns after a balance payment: its intent with the payment's fields. */
    private static Intent payment(Intent request) {
        // The result copies the request intent and adds the payment fields; "id" is the account
        // signed in at the time.
        return new Intent(request).putExtra("type", "余额支付").putExtra("id", NIMClient.getAccount())
                .putExtra("money", "12.50").putExtra("remark", "跑腿费").putExtra("orderNo", "NO-1");
    }

    /** Picks an address on ChooseAddressActivity, whose result is the picked address in a "bundle". */
    private static void sendAddress(SessionActivity session) {
        Intent choose = open(session, "地址", ChooseAddressActivity.class);
        Bundle address = new Bundle();
        address.putString("name", "张三");
        address.putString("phone", "13900000000");
        address.putString("address", "北京市朝阳区" + "建国路1号");
        // The picked address comes back as a Bundle under the "bundle" extra of an OK result.
        shadowOf(session).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bundle", address));
    }
}
