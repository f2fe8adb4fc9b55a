/*
 * Drives the home page's list screens under Robolectric against the test backend. Each test
 * records consent, builds a screen, waits until its RecyclerView holds a first page of 20 rows and
 * has finished layout, then drags, clicks or reads text. A row click is checked through the intent
 * the shadow activity recorded, and assertDetail builds LichengInfoActivity from that intent to
 * confirm the record's text reaches its WebView. dragToEnd only feeds touch events, so each page
 * load is awaited rather than assumed. Backend.answerOnce is used to make a single page request
 * fail.
 */
package com.zendabex.android.errands.ui;

import static com.zendabex.android.errands.ui.ShopScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.Backend;

/** The home page's lists (histories and norms, activities, cases) and their detail screen. */
@RunWith(AppTestRunner.class)
public class HomeListsTest {

    /** A finger drags the list up to its end and lets go. */
    private static void dragToEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // A DOWN at y=400 and a MOVE to 300 start the drag. A jump to y=-100000 then scrolls far
        // past the end of any list, and the UP at that same point ends the gesture there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, -100000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -100000, 0));
    }

    @Test
    public void historyListOpensItsDetail() throws Exception {
        Session.consent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LichengActivity.class).putExtra("TYPE", "1");
        LichengActivity activity = Robolectric.buildActivity(LichengActivity.class, intent).setup().get();
        assertEquals("历程", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        RecyclerView rows = activity.findViewById(R.id.recyview);
        // Both conditions are needed because findViewByPosition only returns views that are laid
        // out. Clicking before layout ends would hit null.
        Session.await(() -> rows.getAdapter().getItemCount() == 20 && !rows.isLayoutRequested());
        // Position 2 is the third row, so its title ends in 3.
        assertEquals("发展历程3|2020-01-03|", row(rows, 2));
        rows.getLayoutManager().findViewByPosition(2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The row passes its record id in TYPE and the list it came from in "from". The history
        // list sends from=2 here, and the activities list sends from=1 below.
        assertEquals("3", opened.getStringExtra("TYPE"));
        assertEquals("2", opened.getStringExtra("from"));
        assertDetail(opened, "发展历程3");
    }

    /** The detail screen started with the intent a row sent shows that row's record. */
    private static void assertDetail(Intent opened, String title) throws Exception {
        LichengInfoActivity info = Robolectric.buildActivity(LichengInfoActivity.class, opened).setup().get();
        WebView content = info.findViewById(R.id.web_views);
        // The detail screen fetches its record asynchronously, so the WebView is read only once it
        // has been given HTML.
        Session.await(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains(title + "的详细内容"));
    }

    @Test
    public void activitiesPageOnToTheEnd() throws Exception {
        Session.consent();
        PartyActivity activity = Robolectric.buildActivity(PartyActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyview);
        Session.await(() -> rows.getAdapter().getItemCount() == 20 && !rows.isLayoutRequested());
        dragToEnd(rows);
        // Page one holds 20 rows and the first drag adds 5, giving 25.
        Session.await(() -> rows.getAdapter().getItemCount() == 25 && !rows.isLayoutRequested());
        assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
        // The second drag finds no further page, so the count stays at 25 and the newest toast
        // changes.
        dragToEnd(rows);
        Session.await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, rows.getAdapter().getItemCount());
        // Position 24 is the 25th and last row, so its detail title ends in 25.
        rows.getLayoutManager().findViewByPosition(24).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("from"));
        assertDetail(opened, "活动25");
    }

    /** A refused or lost next page hides the loading dialog and is asked for again on the next drag. */
    @Test
    public void aRefusedOrLostPageIsAskedForAgain() throws Exception {
        Session.consent();
        // The same route is overridden for both screens, so the refusal and the dropped connection
        // are exercised on each.
        for (Class<? extends Activity> screen : new Class[]{PartyActivity.class, CaseActivity.class}) {
            RecyclerView rows = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recyview);
            Session.await(() -> rows.getAdapter().getItemCount() == 20 && !rows.isLayoutRequested());
            Backend.start().answerOnce("api/home/gethdOral", r -> Backend.Reply.fail("系统繁忙"));
            dragToEnd(rows);
            // After the refusal the loading dialog must close. The next drag asks again and meets
            // a dropped connection. Only the third drag, with no override left, brings the count
            // to 25.
            Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            Backend.start().answerOnce("api/home/gethdOral", r -> Backend.Reply.dropped());
            dragToEnd(rows);
            Session.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            dragToEnd(rows);
            Session.await(() -> rows.getAdapter().getItemCount() == 25);
        }
    }

    @Test
    public void aRecordWithoutContentShowsItsTitle() throws Exception {
        Session.consent();
        // The record has a title but no content field.
        Map<String, Object> record = new HashMap<>();
        record.put("title", "无正文活动");
        Backend.start().answerOnce("api/home/gethdOralDetail", r -> Backend.Reply.ok(record));
        LichengInfoActivity info = Robolectric.buildActivity(LichengInfoActivity.class,
                new Intent().putExtra("TYPE", "1").putExtra("from", "1")).setup().get();
        ArrayList<View> title = new ArrayList<>();
        // findViewsWithText is repeated on every poll until the title shows up somewhere in the
        // window.
        Session.await(() -> {
            info.getWindow().getDecorView().findViewsWithText(title, "无正文活动", View.FIND_VIEWS_WITH_TEXT);
            return !title.isEmpty();
        });
        // Without content the WebView must never be given HTML, so its last loaded data stays
        // null.
        assertNull(shadowOf((WebView) info.findViewById(R.id.web_views)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void casesListOpensItsDetail() throws Exception {
        Session.consent();
        CaseActivity activity = Robolectric.buildActivity(CaseActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyview);
        Session.await(() -> rows.getAdapter().getItemCount() == 20 && !rows.isLayoutRequested());
        // Case rows use the same row format as the history list, starting with the first case.
        assertEquals("案例1|2020-02-01|", row(rows, 0));
        rows.getLayoutManager().findViewByPosition(0).performClick();
        assertDetail(shadowOf(activity).getNextStartedActivity(), "案例1");
    }
}
