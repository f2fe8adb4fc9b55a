/*
 * Checks the splash screen's two kinds of launch, told apart by the "isyinsi" value in the
 * "appSeeting" preferences. With no stored consent, a privacy dialog appears and the skip label is
 * hidden. Agreeing stores "1", sets up DemoCache and opens login; disagreeing keeps "0", finishes
 * the screen and kills the process. With consent stored by Session.consent, a countdown on the
 * main looper opens login after four seconds of idling, or at once when skip is tapped.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;
import com.zendabex.android.errands.unitdemo.DemoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    /**
     * Returns "0" when nothing has been stored, which is the same value a refusal leaves.
     */
    private static String consent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appSeeting", Context.MODE_PRIVATE)
                .getString("isyinsi", "0");
    }

    private static String startedScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so this returns null when no screen has been
        // started since the previous read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeStoresConsentSetsUpTheSdksAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, splash.findViewById(R.id.tv_tiaoguo).getVisibility());
        dialog.findViewById(R.id.tv_private_sure).performClick();
        assertEquals("1", consent());
        // A non-null DemoCache context shows that setup ran on agreeing.
        assertNotNull(DemoCache.getContext());
        assertEquals(LoginActivity.class.getName(), startedScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchLinksOpenTheAgreementAndPrivacyAndDisagreeEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_private_user).performClick();
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(ArgeementsActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen opens with exitTemp "4", and the privacy link then opens
        // YinSiActivity from the same dialog.
        assertEquals("4", agreement.getStringExtra("exitTemp"));
        dialog.findViewById(R.id.tv_private_terms).performClick();
        assertEquals(YinSiActivity.class.getName(), startedScreen(splash));
        dialog.findViewById(R.id.tv_private_cancle).performClick();
        assertEquals("0", consent());
        assertTrue(splash.isFinishing());
        // ShadowProcess records the kill of the app's own process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterLaunchCountsDownShowsTheBackgroundAndOpensLogin() throws Exception {
        Session.consent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        TextView skip = splash.findViewById(R.id.tv_tiaoguo);
        assertEquals(View.VISIBLE, skip.getVisibility());
        ImageView background = splash.findViewById(R.id.img_bg);
        // The background arrives after setup, so it is awaited before the countdown label is read.
        Session.await(() -> background.getDrawable() != null);
        // The label must read one digit, "S", whitespace and "跳过", with optional padding around
        // it.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("\\s*\\dS\\s+跳过"));
        // Idling four seconds of main-looper time runs the countdown to its end without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(), startedScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipOpensLoginAtOnce() {
        Session.consent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_tiaoguo).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen(splash));
        assertTrue(splash.isFinishing());
        // the countdown, stopped by the skip, opens no second login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, startedScreen(splash));
    }
}
