/*
 * Exercises the dialogs through the screens that raise them: the agreement refusal flow on login,
 * the prompt after feedback, and the call dialog on the details screen. The tap helper always
 * works on the most recently shown dialog, so each step relies on the previous tap having shown
 * the next dialog.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.bean.EventAdre;
import com.zendabex.android.errands.dialog.AgreDialog;
import com.zendabex.android.errands.dialog.CallDialog;
import com.zendabex.android.errands.dialog.TsDialog;
import com.zendabex.android.errands.dialog.TsDialog2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class DialogsTest {

    /**
     * Clicks a view in the latest dialog, asserts the click dismissed it, and returns that dialog
     * so callers can check its type; after the call, getLatestDialog points at whatever the click
     * opened.
     */
    private static Dialog tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** AgreDialog's refusal on the login screen: TsDialog2 offers to read (AgreDialog) or exit. */
    @Test
    public void refusedAgreementOnLogin() throws Exception {
        Session.consent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Posting EventAdre "2" shows TsDialog2, and tapping tv_tongyi there opens an AgreDialog.
        EventBus.getDefault().post(new EventAdre("2"));
        assertTrue(tap(R.id.tv_tongyi) instanceof TsDialog2);
        // Refusing in the AgreDialog brings TsDialog2 back, as the next tap checks.
        Dialog agreement = tap(R.id.tv_jujue);
        assertTrue(agreement instanceof AgreDialog);
        Dialog again = tap(R.id.tv_tongyi);
        assertTrue(again instanceof TsDialog2);
        // The second agreement is a new AgreDialog instance; accepting it keeps the login screen
        // open and stores yinsi "1".
        assertNotSame(agreement, tap(R.id.tv_tongyi));
        assertFalse(login.isFinishing());
        assertEquals("1", login.getSp().getSharedPreference("yinsi", ""));

        EventBus.getDefault().post(new EventAdre("2"));
        // Refusing in TsDialog2 instead of reading finishes the login screen.
        tap(R.id.tv_jujue);
        assertTrue(login.isFinishing());
    }

    @Test
    public void feedbackSentPromptClosesTheFeedbackScreen() throws Exception {
        Session.signIn();
        CommitFeedActivity feedback = Robolectric.buildActivity(CommitFeedActivity.class).setup().get();
        // TsDialog with "4" is shown directly over the feedback screen; its confirm button must
        // close that screen.
        new TsDialog(feedback, R.style.MyDialogStyle, "4").show();
        tap(R.id.btn_confire);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void callDialogDialsTheShopsNumber() throws Exception {
        Session.signIn();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().setType("1")).setup().get();
        // The number typed into the phone field is what the dial intent's tel: URI is compared
        // with below.
        Screens.type(details, R.id.tv_phone_num, "051683001234");
        details.findViewById(R.id.tv_call).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallDialog);
        tap(R.id.tv_call_dial);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:051683001234", dial.getDataString());
    }
}
