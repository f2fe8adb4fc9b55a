/*
 * Helpers for chat tests: they sign the NetEase IM in through NimUIKit, open a one-to-one
 * SessionActivity from the intent the kit starts, and read its buttons and messages. loginAs must
 * run before openSession, because the session belongs to the signed-in account. Buttons and the
 * message ListView are found by walking the window's view tree with views. Message rows are then
 * read through the list's adapter, not from its children.
 */
package com.zendabex.android.errands.unitdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the chat: IM sign-in as an account, a one-to-one session opened as the app opens it, its views. */
public final class Chat {
    private Chat() {
    }

    /** Signs the IM in as {@code account}, as the app's login screens do. */
    public static void loginAs(String account) {
        // The token is a fixed value; a failed or thrown login becomes an AssertionError inside
        // the callback.
        NimUIKit.login(new LoginInfo(account, "token"), new RequestCallback<LoginInfo>() {
            public void onSuccess(LoginInfo param) {
            }

            public void onFailed(int code) {
                throw new AssertionError("IM login failed: " + code);
            }

            public void onException(Throwable exception) {
                throw new AssertionError(exception);
            }
        });
        // Running the main looper's queued work completes the login before the account is checked.
        shadowOf(Looper.getMainLooper()).idle();
        if (!account.equals(NIMClient.getAccount())) {
            throw new AssertionError("not signed in as " + account);
        }
    }

    /** The session with {@code peer}, opened with NimUIKit.startP2PSession. */
    public static SessionActivity openSession(String peer) {
        Application app = RuntimeEnvironment.getApplication();
        NimUIKit.startP2PSession(app, peer);
        // startP2PSession starts the activity on the application, so the next started intent is
        // taken from the application and built into a live activity.
        return Robolectric.buildActivity(SessionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The texts of the session's action buttons. */
    public static List<String> actions(SessionActivity session) {
        List<String> titles = new ArrayList<>();
        for (Button button : views(session.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            titles.add(button.getText().toString());
        }
        return titles;
    }

    public static void clickAction(SessionActivity session, String title) {
        for (Button button : views(session.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
            // contentEquals compares against the button's CharSequence text without converting it
            // first.
            if (title.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** The view of the session's message at {@code position}. */
    public static View message(SessionActivity session, int position) {
        // The first ListView in the tree is taken as the message list; getView with a null
        // convertView builds a fresh row for that position, whether or not it is on screen.
        ListView list = views(session.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        return list.getAdapter().getView(position, null, list);
    }

    public static int messageCount(SessionActivity session) {
        return views(session.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0)
                .getAdapter().getCount();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that adds each view of the given type to found and returns the same list.
     */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The walk does not enter ListViews, whose children are only the rows currently laid out;
        // message rows are read through the adapter instead.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
