/*
 * Exercises DownloadThread against an in-process HTTP server on the loopback address that serves a
 * fixed 90000-byte random payload and can honour Range headers. Each test sets the server's
 * behaviour through volatile switches (failWith, honourRange, dropOnce, gate), builds a
 * DownloadThread over a DownloadTask pointing at that server, runs it on its own thread and
 * records listener callbacks in an Events log. Assertions then compare three things with the
 * payload: the callback sequence, the byte total reported through onProgress and the file written.
 * The gate latch holds a response partway through its body, so a pause, resume or cancel can land
 * while bytes are still arriving.
 */
package cn.jpush.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** DownloadThread against a loopback HTTP server that honours Range requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadThreadTest {
    /**
     * Payload served by the handler, filled from seed 11 in startServer so every run compares
     * against the same bytes.
     */
    private final byte[] data = new byte[90000];
    private HttpServer server;
    private File file;
    /**
     * A nonzero value makes the handler answer with that status and no body. It is read on the
     * server's executor threads, hence volatile.
     */
    private volatile int failWith;
    /**
     * When false, the handler ignores any Range header and sends the whole payload with status
     * 200.
     */
    private volatile boolean honourRange = true;
    /**
     * Consumed by the next request only: that response is sent chunked, writes its first 10000
     * bytes and then aborts.
     */
    private volatile boolean dropOnce;
    /** When set, each response sends its first 10000 bytes and waits for this before the rest. */
    private volatile CountDownLatch gate;

    @Before
    public void startServer() throws IOException {
        new Random(11).nextBytes(data);
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        // Port 0 lets the OS pick a free port, which task() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool serves concurrent range requests, so a handler blocked on the gate does
        // not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/update.apk", ex -> {
            if (failWith != 0) {
                // A length of -1 means the response has no body.
                ex.sendResponseHeaders(failWith, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = data.length - 1;
            if (range != null && honourRange) {
                // Parses "bytes=a-b" into inclusive ends. For example, "bytes=30000-59999" gives
                // from 30000 and to 59999.
                String[] ends = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(ends[0]);
                to = Integer.parseInt(ends[1]);
            }
            // Read and cleared together, so only one response is dropped and the retry gets a
            // normal one.
            boolean drop = dropOnce;
            dropOnce = false;
            // Inclusive range length: 30000..59999 gives 30000 bytes, and no Range gives 90000.
            int length = to - from + 1;
            // 206 is sent only for an honoured range. A dropped response declares length 0, which
            // the JDK server sends chunked, so the header gives the client no expected size.
            ex.sendResponseHeaders(range != null && honourRange ? 206 : 200, drop ? 0 : length);
            OutputStream out = ex.getResponseBody();
            // The first write is at most 10000 bytes. A 30000-byte range goes out as 10000 then
            // 20000, and the full payload as 10000 then 80000.
            int head = Math.min(length, 10000);
            out.write(data, from, head);
            // The flush pushes the head to the client, so it can report progress before the
            // handler waits on the gate or drops the connection.
            out.flush();
            if (drop) {
                // Throwing from the handler leaves the exchange cut after 10000 bytes, which the
                // client sees as a broken connection.
                throw new IOException("connection dropped on purpose");
            }
            try {
                if (gate != null) {
                    // Waits at most five seconds. Tests count the gate down once their pause or
                    // cancel is in place.
                    gate.await(5, TimeUnit.SECONDS);
                }
                out.write(data, from + head, length - head);
                out.close();
            } catch (InterruptedException | IOException e) {
                // After a cancel or pause the client may have closed its side, so the write fails;
                // closing the exchange ends that request.
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Points the task at this server's port. The ranges flag sets both rangeSupported and
     * resumable, so false gives a plain single-stream download.
     */
    private DownloadTask task(boolean ranges) {
        DownloadTask task = new DownloadTask(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk", file.getPath());
        task.rangeSupported = ranges;
        task.resumable = ranges;
        return task;
    }

    private static Thread start(DownloadThread download) {
        Thread thread = new Thread(download);
        thread.start();
        return thread;
    }

    /** Waits for execute() to end; a thread that goes on (retrying after a stop) fails the test. */
    private static void finish(Thread thread, long millis) throws InterruptedException {
        // Joins with a timeout rather than forever, so a hung or retrying download fails the
        // assertion below instead of hanging the suite.
        thread.join(millis);
        assertFalse("download thread still running", thread.isAlive());
    }

    @Test
    public void downloadsThreeRangesIntoOneFile() throws Exception {
        Events events = new Events();
        List<Thread> threads = new ArrayList<>();
        // Three threads split the 90000 bytes into 0-29999, 30000-59999 and 60000-89999, each
        // using its loop index as the thread index, and all write the same file.
        for (int i = 0; i < 3; i++) {
            threads.add(start(new DownloadThread(task(true), i, i * 30000, i * 30000 + 29999, events)));
        }
        for (Thread thread : threads) {
            finish(thread, 10000);
        }
        // Completion order depends on scheduling, so the log is sorted before comparing.
        Collections.sort(events.log);
        assertEquals(Arrays.asList("completed 0", "completed 1", "completed 2"), events.log);
        // The progress lengths summed over all threads must equal the payload exactly, so no byte
        // is counted twice or missed.
        assertEquals(data.length, events.bytes.get());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void rangePauseStopsWithPauseAndANewThreadResumesFromTheProgress() throws Exception {
        Events events = new Events();
        DownloadThread download = new DownloadThread(task(true), 0, 0, data.length - 1, events);
        // Pausing inside the first onProgress call stops the range download after its first chunk.
        events.onFirstProgress = download::pause;
        finish(start(download), 3000);
        assertEquals(Collections.singletonList("pause 0"), events.log);
        assertTrue(download.isPaused());
        // The partial file stays on disk so a later thread can fill in the rest.
        assertTrue(file.exists());

        Events rest = new Events();
        // The bytes reported before the pause become the start of the new range. If 10000 were
        // done, the second listener would have to report the other 80000.
        int done = events.bytes.get();
        finish(start(new DownloadThread(task(true), 0, done, data.length - 1, rest)), 10000);
        assertEquals(Collections.singletonList("completed 0"), rest.log);
        assertEquals(data.length, done + rest.bytes.get());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void plainDownloadPausesInPlaceAndGoesOnAfterResume() throws Exception {
        // The server ignores Range, so the task runs as a plain stream.
        honourRange = false;
        // Holding the gate keeps the body incomplete while the pause and the resume happen.
        gate = new CountDownLatch(1);
        Events events = new Events();
        // Start and end are both 0 here, yet the whole payload is still expected in the file.
        DownloadThread download = new DownloadThread(task(false), 0, 0, 0, events);
        events.onFirstProgress = download::pause;
        Thread thread = start(download);
        // A plain download pauses in place without ending its thread, so the test polls the state
        // instead of joining.
        assertTrue(waitFor(download::isPaused));
        download.resume();
        assertTrue(waitFor(download::isDownloading));
        // The gate is released only after isDownloading holds, so the remaining 80000 bytes are
        // read after the resume.
        gate.countDown();
        finish(thread, 10000);
        assertEquals(Collections.singletonList("completed 0"), events.log);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cancelStopsTheDownloadThreadNotTheCaller() throws Exception {
        gate = new CountDownLatch(1);
        Events events = new Events();
        // Index 2 makes the log show which index the cancel reported.
        DownloadThread download = new DownloadThread(task(true), 2, 0, data.length - 1, events);
        Thread thread = start(download);
        // The cancel comes only after the first chunk arrived, so the download is in the middle of
        // reading.
        assertTrue(events.progressed.await(5, TimeUnit.SECONDS));
        download.cancel();
        // Thread.interrupted() also clears the flag, so a stray interrupt on the test thread
        // cannot leak into later steps.
        assertFalse("the caller was interrupted", Thread.interrupted());
        // Releasing the gate lets the handler finish or fail its write instead of waiting out the
        // five seconds.
        gate.countDown();
        finish(thread, 3000);
        assertEquals(Collections.singletonList("cancel 2"), events.log);
        // This flag is set by onCancel on the download thread itself, so it shows that cancel
        // interrupted that thread.
        assertTrue("the download thread was not interrupted", events.interruptedOnStop);
        // A cancelled download leaves no file behind, unlike a paused one.
        assertFalse(file.exists());
    }

    @Test
    public void serverErrorIsReportedOnceWithoutRetry() throws Exception {
        failWith = 500;
        Events events = new Events();
        DownloadThread download = new DownloadThread(task(true), 1, 0, data.length - 1, events);
        finish(start(download), 3000);
        // A single error entry and no retry entry: a server status ends the download, unlike the
        // dropped connection in the next test.
        assertEquals(Collections.singletonList("error 1 server error:500"), events.log);
        assertFalse(download.isDownloading());
    }

    @Test
    public void droppedConnectionIsRetriedFromTheBytesAlreadyWritten() throws Exception {
        dropOnce = true;
        Events events = new Events();
        finish(start(new DownloadThread(task(true), 0, 0, data.length - 1, events)), 15000);
        // Exactly one retry, together with a progress total equal to the payload, shows the retry
        // continued after the bytes already written instead of starting over.
        assertEquals(Arrays.asList("retry 0", "completed 0"), events.log);
        assertEquals(data.length, events.bytes.get());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls at most 200 times at 10 ms, about two seconds. It then returns a final check, so a
     * success that arrives late still counts.
     */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(10);
        }
        return condition.holds();
    }

    /**
     * Recording listener. Callbacks arrive on download threads, hence the synchronized list, the
     * atomic counter and the volatile fields.
     */
    private static class Events implements DownloadThread.DownloadListener {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final AtomicInteger bytes = new AtomicInteger();
        final CountDownLatch progressed = new CountDownLatch(1);
        volatile Runnable onFirstProgress;
        volatile boolean interruptedOnStop;

        @Override
        public void onProgress(int index, int length, boolean valid) {
            bytes.addAndGet(length);
            // The count is above zero only until the first countDown, so the hook runs on the
            // first progress call alone.
            if (progressed.getCount() > 0 && onFirstProgress != null) {
                onFirstProgress.run();
            }
            progressed.countDown();
        }

        @Override
        public void onCompleted(int index) {
            log.add("completed " + index);
        }

        @Override
        public void onError(int index, String message) {
            log.add("error " + index + " " + message);
        }

        @Override
        public void onPause(int index) {
            log.add("pause " + index);
        }

        @Override
        public void onCancel(int index) {
            // Sampled first, before anything else in the callback could clear the interrupt flag.
            interruptedOnStop = Thread.currentThread().isInterrupted();
            log.add("cancel " + index);
        }

        @Override
        public void onRetry(int index) {
            log.add("retry " + index);
        }
    }
}
