/*
 * Runs the feedback screens against a test backend and a real OkHttpClient: list paging by twenty
 * and its error handling, the compose screen's picture uploads and limits, the detail screen, and
 * the report screen. Helpers store the upload token as the app keeps it, write small distinct
 * picture files, answer the image picker, and drive the RecyclerView with synthetic drags, letting
 * the main looper run two seconds after each. Each test signs in and seeds the backend before
 * building a screen, since the screens load on setup.
 */
package com.zendabex.android.errands.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yancy.imageselector.ImageSelectorActivity;
import com.zendabex.android.errands.AppTestRunner;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.Session;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.FeedbackRoutes;
import server.Users;

@RunWith(AppTestRunner.class)
public class FeedbackTest {
    /**
     * Fetches backend routes and stored picture URLs directly, outside the app's own requests.
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * JUnit builds a new instance for each test method, so each test starts its own backend.
     */
    private final Backend backend = Backend.start();

    /**
     * Returns the whole body of a GET; try-with-resources closes the response after bytes() has
     * read it.
     */
    private byte[] get(String url) throws Exception {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The upload token and domain, stored as MainActivity stores GETTOKEN's answer. */
    private void storeUploadToken() throws Exception {
        // Fetches getToken directly and saves token and doman in the appSeeting preferences;
        // commit writes synchronously, so a screen built next sees them.
        JSONObject data = new JSONObject(new String(get(backend.baseUrl() + "api/register/getToken"), "UTF-8"))
                .getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("appSeeting", Context.MODE_PRIVATE).edit()
                .putString("qiniuToken", data.getString("token"))
                .putString("qiniuDoman", data.getString("doman")).commit();
    }

    /** Picture files on the device, each with its own content. */
    private static ArrayList<String> pictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pic", ".png");
            // Each file holds the PNG signature plus the index byte and the low byte of nanoTime;
            // the index keeps files of one call apart, and the time byte makes files from separate
            // calls likely to differ as well.
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i, (byte) System.nanoTime()});
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Taps the picture grid and answers the picker that opens with the paths (null: no picker opened). */
    private static boolean pick(CommitFeedActivity activity, List<String> paths) {
        GridView grid = activity.findViewById(R.id.noScrollgridview);
        // Clicks grid position 0; the screen then either starts the picker for a result or, at the
        // picture limit, starts nothing, which returns false.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        if (picker == null) {
            return false;
        }
        // The started activity must be the library's ImageSelectorActivity, and the paths come
        // back under select_result with RESULT_OK.
        assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(paths)));
        return true;
    }

    private static int cells(CommitFeedActivity activity) {
        // Cells are counted from the grid adapter, which can hold one more cell than there are
        // pictures: 2 pictures give 3 cells, while 8 or 9 give 9.
        return ((GridView) activity.findViewById(R.id.noScrollgridview)).getAdapter().getCount();
    }

    /** Finger drags up the list, each released at rest, until the row that is now its last shows. */
    private static void scrollToEnd(RecyclerView list) {
        // last is read once, so rows loaded by the scroll do not extend this loop. Each pass drags
        // 400 pixels up from y 400, reaching 0 at one second and lifting at three seconds without
        // moving, so the list gets no fling and stops where it was dragged.
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        int last = list.getAdapter().getItemCount() - 1;
        while (rows.findLastVisibleItemPosition() < last) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 200, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 0, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 0, 0));
            settle();
        }
    }

    private static void settle() {
        // Advances the main looper by two seconds of clock time, running what falls due, such as
        // layout after a scroll or a posted reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String firstRow(RecyclerView list) {
        settle();
        // Settles first so the list has laid out its children before the first child's first
        // TextView is read.
        return ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void feedbackListPagesByTwentyAndOpensAnEntry() throws Exception {
        Users.User user = Session.signIn();
        // 25 entries give one full page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            backend.feedback.add(user, "反馈" + i, "");
        }
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("exitTemp", "1")).setup();
        FeedbackActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyview);
        Session.await(() -> list.getAdapter().getItemCount() == 20);
        // The last entry added heads the first page.
        assertEquals("反馈25", firstRow(list));

        scrollToEnd(list);
        // Reaching the end of page one shows the loading toast and asks for page two; after the 25
        // rows arrive, reaching the end again shows the no-more-data toast.
        assertEquals("数据加载中", ShadowToast.getTextOfLatestToast());
        Session.await(() -> list.getAdapter().getItemCount() == 25);
        scrollToEnd(list);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        list.scrollToPosition(0);
        firstRow(list);
        // The top row opens FeedInfoActivity with its id in TYPE, compared with the first entry
        // the backend lists for the user.
        list.getChildAt(0).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("" + backend.feedback.of(user).get(0).feedbackId, info.getStringExtra("TYPE"));
        // viewRight opens the compose screen.
        activity.findViewById(R.id.viewRight).performClick();
        assertEquals(CommitFeedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // back from writing one, the list starts again from its first page
        backend.feedback.add(user, "新反馈", "");
        // Walking the controller from pause back to resume stands for returning from the compose
        // screen; the list reloads page one, so the count falls back to 20 and the new entry comes
        // first.
        screen.pause().stop().restart().start().resume();
        Session.await(() -> list.getAdapter().getItemCount() == 20 && firstRow(list).equals("新反馈"));
    }

    @Test
    public void aRefusedOrFailedPageShowsWhyAndIsAskedForAgain() throws Exception {
        Users.User user = Session.signIn();
        for (int i = 1; i <= 25; i++) {
            backend.feedback.add(user, "反馈" + i, "");
        }
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyview);
        Session.await(() -> list.getAdapter().getItemCount() == 20);
        // a refusal without a total, then a request that fails
        Object[][] answers = {{Backend.Reply.fail("系统繁忙"), "系统繁忙"}, {Backend.Reply.dropped(), "网络请求失败"}};
        for (Object[] answer : answers) {
            // answerOnce covers only the next feedbackList call, the one made by the following
            // scroll to the end.
            backend.answerOnce("api/mine/feedbackList", r -> (Backend.Reply) answer[0]);
            // Going back to the top before each drag lets scrollToEnd drag again, so each pass
            // asks for page two anew.
            list.scrollToPosition(0);
            settle();
            scrollToEnd(list);
            Session.await(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
            // After either failure the latest dialog is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        list.scrollToPosition(0);
        settle();
        scrollToEnd(list);
        // After both failures the same page two still loads, bringing the list to 25.
        Session.await(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void commitFeedbackUploadsPicturesAndSavesTheirUrls() throws Exception {
        Users.User user = Session.signIn();
        // The upload token is stored before the screen is built and pictures are picked.
        storeUploadToken();
        CommitFeedActivity activity = Robolectric.buildActivity(CommitFeedActivity.class).setup().get();
        ArrayList<String> paths = pictures(2);
        assertTrue(pick(activity, paths));
        // Two picked pictures upload and show as three cells.
        Session.await(() -> cells(activity) == 3);
        ((EditText) activity.findViewById(R.id.et_content)).setText("下单页打不开");
        activity.findViewById(R.id.tv_commit).performClick();
        // A dialog appearing marks the commit as done, after which the backend's saved entry is
        // read.
        Session.await(() -> ShadowDialog.getLatestDialog() != null);

        FeedbackRoutes.Feedback saved = backend.feedback.of(user).get(0);
        assertEquals("下单页打不开", saved.content);
        assertEquals(2, saved.pictures.size());
        List<byte[]> stored = new ArrayList<>();
        // Every local file must match one stored body byte for byte, so the order of the saved
        // URLs does not matter.
        for (String url : saved.pictures) {
            stored.add(get(url));
        }
        for (String path : paths) {
            byte[] picture = Files.readAllBytes(new File(path).toPath());
            assertTrue(stored.stream().anyMatch(bytes -> Arrays.equals(bytes, picture)));
        }
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming the prompt closes the compose screen.
        done.findViewById(R.id.btn_confire).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commitFeedbackAsksForTextAndPicturesAndKeepsToNine() throws Exception {
        Session.signIn();
        storeUploadToken();
        CommitFeedActivity activity = Robolectric.buildActivity(CommitFeedActivity.class).setup().get();
        // With no text the content toast shows; with only spaces and no pictures the picture toast
        // shows instead.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_content)).setText("  ");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // a picture that fails to upload is left out, and the grid shows the ones that went up
        ArrayList<String> paths = pictures(1);
        // A path that does not exist fails to upload and is dropped, so one good picture gives two
        // cells.
        paths.add("/no/such/picture.png");
        assertTrue(pick(activity, paths));
        Session.await(() -> cells(activity) == 2);
        activity.findViewById(R.id.tv_commit).performClick();
        // Once a picture is present, the spaces-only text is refused with the content toast and no
        // dialog opens.
        Session.await(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // Eight more pictures bring the list to nine and the grid to nine cells with none extra,
        // and the next pick finds no picker started.
        assertTrue(pick(activity, pictures(8)));
        Session.await(() -> activity.getMList().size() == 9);
        assertEquals(9, cells(activity));
        assertFalse(pick(activity, pictures(1)));
        GridView grid = activity.findViewById(R.id.noScrollgridview);
        // Deleting the first picture drops the list to eight while the grid stays at nine cells,
        // and the picker opens again.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).performClick();
        assertEquals(8, activity.getMList().size());
        assertEquals(9, cells(activity));
        assertTrue(pick(activity, pictures(1)));
    }

    @Test
    public void feedbackDetailShowsPicturesAndTheStaffReply() throws Exception {
        Users.User user = Session.signIn();
        // Two comma-separated URLs in the pictures string give two grid cells.
        FeedbackRoutes.Feedback entry = backend.feedback.add(user, "骑手迟到", "http://pics/a.png,http://pics/b.png");
        backend.feedback.reply(entry.feedbackId, "已处理,感谢反馈");
        FeedInfoActivity activity = Robolectric.buildActivity(FeedInfoActivity.class,
                new Intent().putExtra("TYPE", "" + entry.feedbackId)).setup().get();
        TextView reply = activity.findViewById(R.id.tv_huifu_content);
        Session.await(() -> reply.getText().toString().equals("已处理,感谢反馈"));
        assertEquals("骑手迟到", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(entry.gmtCreate, ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridviews)).getAdapter().getCount());

        // an entry without pictures whose reply leaves the picture list out
        Map<String, Object> plain = new HashMap<>();
        plain.put("content", "无图反馈");
        backend.answerOnce("api/mine/feedbackDetail", r -> Backend.Reply.ok(plain));
        FeedInfoActivity noPictures = Robolectric.buildActivity(FeedInfoActivity.class,
                new Intent().putExtra("TYPE", "" + entry.feedbackId)).setup().get();
        TextView content = noPictures.findViewById(R.id.tv_content);
        Session.await(() -> content.getText().toString().equals("无图反馈"));
        assertEquals(0, ((GridView) noPictures.findViewById(R.id.gridviews)).getAdapter().getCount());

        // After signing in again, the detail request for the same id ends in the not-found toast
        // checked next.
        Session.signIn();
        Robolectric.buildActivity(FeedInfoActivity.class, new Intent().putExtra("TYPE", "" + entry.feedbackId)).setup();
        Session.await(() -> "没有这条反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportConfirmsAndCloses() {
        Session.signIn();
        JuBaoActivity activity = Robolectric.buildActivity(JuBaoActivity.class).setup().get();
        assertEquals("举报", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The report screen's commit shows its toast and finishes with no wait, so both are
        // checked at once.
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
