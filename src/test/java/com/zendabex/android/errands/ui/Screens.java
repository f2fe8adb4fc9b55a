package com.zendabex.android.errands.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** What a person does on the account screens: type, tap, read the picture code, wait for a toast. */
final class Screens {
    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills the fields and taps the screen's commit button. */
    static void commit(Activity activity, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            type(activity, fields[i], texts[i]);
        }
        activity.findViewById(R.id.btn_commit).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The code on the screen's picture, once the picture is shown. */
    static String picture(Activity activity) throws Exception {
        View picture = activity.findViewById(R.id.iv_tupian);
        Session.await(() -> picture.getTag(R.id.tag_glide) != null);
        return Backend.start().users.lastCaptcha();
    }

    static void awaitToast(String text) throws Exception {
        Session.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view and returns the screen it opens. */
    static Intent opens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(screen.getSimpleName() + " not opened: " + next);
        }
        return next;
    }
}
