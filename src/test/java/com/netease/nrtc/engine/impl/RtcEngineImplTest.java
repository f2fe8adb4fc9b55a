/*
 * Drives RtcEngineImpl through its IRtcEngine calls and by calling its EngineListener and
 * NEMediaEngineSink methods directly with chosen results. A local HTTP server records every
 * request's path and body in posts. The reporter URL property and the statistics server address
 * both point at that server, so awaitPost can wait for a report by substring. Handler callbacks
 * are logged into events as short tags such as joined:200. Most assertions on events come after
 * flush(), which runs what the Dispatcher worker and the main looper hold. The status field lets a
 * test make report sends fail.
 */
package com.netease.nrtc.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.netease.nrtc.base.thread.Dispatcher;
import com.netease.nrtc.engine.rawapi.EngineConfig;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.reporter.BaseReporter;
import com.netease.nrtc.reporter.deviceinfo.DeviceInfoReporter;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.CameraPolicyCapturer;
import com.netease.nrtc.video.capture.BaseCapturer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcEngineImplTest {
    /**
     * User id this side joins with in config(); PEER is the remote user injected by peerJoins().
     */
    private static final long SELF = 1;
    private static final long PEER = 2;

    /**
     * Handler callbacks may arrive on the worker or the main thread, hence the synchronized list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each request to the local server as "path body", consumed in order by awaitPost.
     */
    private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * The status the server answers with; a test sets it to 500 to make sends fail.
     */
    private volatile int status = 200;
    private HttpServer server;
    private String base;
    private Context context;
    private IRtcEngine engine;

    /**
     * Each callback appends a tag built from the fields the tests check. For example,
     * onNetworkQuality for uid 2 with rtt 0 adds quality:2:0.
     */
    private final IRtcEventHandler handler = new IRtcEventHandler() {
        @Override public void onJoinedChannel(int code, String a, String v, int elapsed) { events.add("joined:" + code); }
        @Override public void onLeaveChannel(SessionStats stats) { events.add("left:" + stats.sessionState); }
        @Override public void onSessionStats(SessionStats stats) { events.add("stats:" + stats.sessionState); }
        @Override public void onUserJoined(long uid) { events.add("userJoined:" + uid); }
        @Override public void onNetworkQuality(long uid, int quality, NetStats stats) { events.add("quality:" + uid + ":" + stats.rtt); }
        @Override public void onConnectionTypeChanged(int type) { events.add("connection:" + type); }
        @Override public void onAudioDeviceChanged(int device, Set<Integer> devices, boolean preempted) { events.add("device:" + device); }
        @Override public void onVideoFrameResolutionChanged(long uid, int w, int h, int r) { events.add("size:" + uid + ":" + w + "x" + h); }
        @Override public void onVideoCapturerStarted(boolean success) { events.add("capturer:" + success); }
        @Override public void onVideoCapturerStopped() { events.add("capturerStopped"); }
        @Override public void onAudioMixingEvent(int event) { events.add("mixing:" + event); }
        @Override public void onAudioMixingProgressUpdated(long current, long total) { events.add("mixingAt:" + current); }
        @Override public void onAudioEffectPreload(int id, int result) { events.add("preload:" + id + ":" + result); }
        @Override public void onAudioEffectPlayEvent(int id, int event) { events.add("effect:" + id + ":" + event); }
        @Override public void onAVRecordingStart(long uid, String file) { events.add("avStart:" + uid); }
        @Override public void onAVRecordingCompletion(long uid, String file) { events.add("avDone:" + uid); }
        @Override public void onPublishVideoResult(int result) { events.add("published:" + result); }
        @Override public void onUnpublishVideoResult(int result) { events.add("unpublished:" + result); }
        @Override public void onSubscribeVideoResult(long uid, int type, int result) { events.add("subscribed:" + uid + ":" + type + ":" + result); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads the whole request body so the report payload can be matched later.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            posts.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            // Answers with no body; only the status reaches the sender.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // System property naming where BaseReporter posts. It is set before the engine is built,
        // because the first test expects a device info report from creating the engine.
        System.setProperty(BaseReporter.URL_PROPERTY, base + "/report");
        context = RuntimeEnvironment.getApplication();
        // Permissions are granted before the engine is created.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK);
        RtcServerAddresses addresses = new RtcServerAddresses();
        // Session statistics are posted to /statistics on the same server.
        addresses.statisticsServer = base + "/statistics";
        engine = new RtcEngineImpl(context, "appkey", context.getCacheDir().getPath(),
                new EngineConfig(false, 0, addresses), handler);
    }

    @After
    public void tearDown() {
        if (engine != null) {
            // Skipped when a test has already disposed the engine and cleared the field.
            engine.dispose();
        }
        server.stop(0);
    }

    /** Runs what the worker and the main looper hold, a few rounds, as callbacks post onwards. */
    private void flush() throws InterruptedException {
        // Several rounds, because work run on the worker may post to the main looper and back
        // again; each round drains one such hop.
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // A marker task on the worker. Waiting for its countdown waits for the worker to reach
            // this point.
            Dispatcher.runOnWorker(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String awaitPost(String part) throws InterruptedException {
        // Reports that don't match are skipped and consumed. The method fails once no request
        // arrives within five seconds.
        for (String post; (post = posts.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (post.contains(part)) {
                return post;
            }
        }
        fail("no report with " + part);
        return null;
    }

    private RtcConfig config() {
        RtcConfig config = new RtcConfig();
        config.userId = SELF;
        config.channel = 100;
        // The TURN and detect addresses point at loopback. Detect uses the report server's port.
        config.turn = Collections.singletonList(Collections.singletonList("127.0.0.1:3478"));
        config.detect = Collections.singletonList("127.0.0.1:" + server.getAddress().getPort());
        return config;
    }

    private void join() throws InterruptedException {
        // joinChannel returns 0 when it accepts the join; the handler's joined event only shows up
        // after flush.
        assertEquals(0, engine.joinChannel(config(), 0));
        flush();
    }

    private void peerJoins() throws InterruptedException {
        ((EngineListener) engine).onPeopleJoined(PEER, new PeopleJoinInfo(0, 1, 40));
        flush();
    }

    private RtcParameters parameters(Object... keysAndValues) {
        RtcParameters parameters = new RtcParameters();
        // Arguments alternate key and value. A null value asks getParameters for that key, and an
        // odd count would throw at keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parameters.setObject((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return parameters;
    }

    @Test
    public void createSendsDeviceInfoAndDisposeReleases() throws Exception {
        // No join is needed: the device info report follows the engine creation in setUp.
        String report = awaitPost("deviceinfo");
        assertTrue(report, report.startsWith("/report") && report.contains("appkey"));
        assertEquals(0, engine.dispose());
        // Cleared so that tearDown does not dispose the engine a second time.
        engine = null;
    }

    @Test
    public void deviceInfoReportIsRetriedAfterAFailedSend() throws Exception {
        awaitPost("deviceinfo");
        // The next send gets 500, yet the failed attempt still shows up as a request.
        status = 500;
        DeviceInfoReporter.startReport();
        awaitPost("deviceinfo");
        flush();
        status = 200;
        // Advancing the main looper by 15 seconds lets the retry run, and it is now answered with
        // 200.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        awaitPost("deviceinfo");
    }

    @Test
    public void joinAndLeaveReportToHandler() throws Exception {
        join();
        assertTrue(events.toString(), events.contains("joined:200"));
        // Joining again while in the channel returns -1, as does leaving a second time below.
        assertEquals(-1, engine.joinChannel(config(), 0));
        assertEquals(0, engine.leaveChannel());
        flush();
        // left:1 carries the session state from the leave stats, and a statistics report is posted
        // on leaving.
        assertTrue(events.toString(), events.contains("left:1"));
        assertNotNull(awaitPost("/statistics"));
        assertEquals(-1, engine.leaveChannel());
    }

    @Test
    public void parametersAreStoredAndReadBack() throws Exception {
        engine.setParameters(parameters("key_session_multi_mode", true, "key_session_multi_mode_user_role", 1,
                "key_video_rotate_in_rending", true, "key_session_live_mode", true,
                "key_device_fixed_rotation", 1, "key_video_quality", 6));
        RtcParameters read = engine.getParameters(parameters("key_session_multi_mode", null,
                "key_session_multi_mode_user_role", null, "key_video_rotate_in_rending", null,
                "key_session_live_mode", null, "key_device_fixed_rotation", null, "key_video_quality", null));
        assertEquals(true, read.getObject("key_session_multi_mode"));
        assertEquals(1, read.getObject("key_session_multi_mode_user_role"));
        assertEquals(true, read.getObject("key_video_rotate_in_rending"));
        assertEquals(true, read.getObject("key_session_live_mode"));
        assertEquals(1, read.getObject("key_device_fixed_rotation"));
        assertEquals(6, read.getObject("key_video_quality"));
        // After the multi-mode role was set to 1 before joining, getRole reports 1.
        join();
        assertEquals(1, engine.getRole());
    }

    @Test
    public void forcedJitterTypeWinsOverTheCompatibilityConfig() throws Exception {
        // A static flag, reset in finally so that other tests see the default.
        EngineFlags.forceAudioJitterTypeOne = true;
        try {
            engine.setParameters(parameters("key_compatibility_config_local", "{\"audio_jitter_type\":2}"));
            join();
            assertEquals(0, engine.leaveChannel());
            flush();
            String report = awaitPost("/statistics");
            // The compatibility config asks for jitter type 2, yet the statistics show audio_jb 1
            // because the flag forces type one.
            assertTrue(report, report.contains("\"audio_jb\":1"));
        } finally {
            EngineFlags.forceAudioJitterTypeOne = false;
        }
    }

    @Test
    public void parameterChecksRejectTheWholeBatch() throws Exception {
        try {
            engine.setParameters(parameters("key_sdk_enable_gpl", true));
            fail("internal key written without privilege");
        } catch (IllegalArgumentException expected) {
            // PUBLIC callers may not write internal keys
        }
        join();
        try {
            // A valid bitrate sits beside a frame rate that cannot change while joined.
            engine.setParameters(parameters("key_video_max_bitrate", 500000, "key_video_frame_rate", 24));
            fail("frame rate changed while running");
        } catch (IllegalArgumentException expected) {
            // one key not changeable while running rejects the batch
        }
        // -1 for the bitrate shows that the valid key in the rejected batch was not written
        // either.
        assertEquals(-1, engine.getParameters(parameters("key_video_max_bitrate", null)).getObject("key_video_max_bitrate"));
    }

    @Test
    public void roleAndManualPublishAndSubscribe() throws Exception {
        // setRole fails with -2 before multi-mode is turned on.
        assertEquals(-2, engine.setRole(0));
        engine.setParameters(parameters("key_session_multi_mode", true, "key_session_multi_mode_user_role", 0));
        assertEquals(0, engine.setAutoPublish(false, false));
        assertEquals(0, engine.enableVideo());
        join();
        // Auto publish cannot change after joining; it was switched off before.
        assertEquals(-1, engine.setAutoPublish(true, true));
        assertEquals(0, engine.publishVideo());
        peerJoins();
        assertEquals(0, engine.subscribeVideo(PEER, 0));
        flush();
        // A second subscription of type 1 to the same peer is refused with -700.
        assertEquals(-700, engine.subscribeVideo(PEER, 1));
        // The unpublished:0 event checked below follows this role change, and publishing
        // afterwards returns -200.
        assertEquals(0, engine.setRole(1));
        assertEquals(1, engine.getRole());
        flush();
        assertTrue(events.toString(), events.containsAll(Arrays.asList("published:0",
                "subscribed:" + PEER + ":0:0", "unpublished:0")));
        assertEquals(-200, engine.publishVideo());
    }

    @Test
    public void previewRunsCameraPolicyCapturer() throws Exception {
        // Preview fails with -500 before a capturer is set up.
        assertEquals(-500, engine.startVideoPreview());
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is registered so that the policy capturer can open it through Camera1.
        ShadowCamera.addCameraInfo(0, info);
        CameraPolicyCapturer capturer = new CameraPolicyCapturer(true);
        assertEquals("AUTO", capturer.getName());
        assertEquals(0, engine.setupVideoCapturer(capturer));
        engine.enableVideo();
        join();
        assertEquals(0, engine.startVideoPreview());
        assertEquals(BaseCapturer.Type.CAMERA1, capturer.getType());
        assertEquals(0, engine.stopVideoPreview());
        flush();
        assertTrue(events.toString(), events.containsAll(Arrays.asList("capturer:true", "capturerStopped")));
    }

    @Test
    public void muteLocalAndRemoteAudioAndVideo() throws Exception {
        // The mute set before joining is still in effect after the join.
        assertEquals(0, engine.muteLocalAudioStream(true));
        join();
        peerJoins();
        assertTrue(events.contains("userJoined:" + PEER));
        assertTrue(engine.localAudioStreamMuted());
        assertEquals(false, engine.getParameters(parameters("key_audio_external_capture", null))
                .getObject("key_audio_external_capture"));
        assertEquals(0, engine.enableVideo());
        // Asking about SELF as a remote user gives true.
        assertTrue(engine.remoteVideoStreamMuted(SELF));
        assertEquals(0, engine.muteLocalVideoStream(true));
        assertTrue(engine.localVideoStreamMuted());
        assertFalse(engine.remoteAudioStreamMuted(PEER));
        engine.muteRemoteAudioStream(PEER, true);
        assertTrue(engine.remoteAudioStreamMuted(PEER));
        // Uid -1 also reports muted while PEER's audio is muted.
        assertTrue(engine.remoteAudioStreamMuted(-1));
        engine.muteRemoteAudioStream(PEER, false);
        assertFalse(engine.remoteAudioStreamMuted(PEER));
        assertFalse(engine.remoteVideoStreamMuted(PEER));
        engine.muteRemoteVideoStream(PEER, true);
        assertTrue(engine.remoteVideoStreamMuted(PEER));
        ((NEMediaEngineSink) engine).onReceiveVideo(new byte[16], PEER, 320, 240, 0, false);
        engine.muteRemoteVideoStream(PEER, false);
        ((NEMediaEngineSink) engine).onReceiveVideo(new byte[16], PEER, 320, 240, 0, false);
        flush();
        assertEquals(1, Collections.frequency(events, "size:" + PEER + ":320x240"));
    }

    @Test
    public void speakerphoneSwitchesTheAudioDevice() throws Exception {
        join();
        // Cleared so that only the events from the speaker switches are compared.
        events.clear();
        assertEquals(0, engine.setSpeakerphoneOn(true));
        assertTrue(engine.isSpeakerphoneOn());
        assertTrue(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        engine.setSpeakerphoneOn(false);
        assertFalse(engine.isSpeakerphoneOn());
        flush();
        // device:0 follows turning the speaker on and device:2 follows turning it off, in that
        // order.
        assertEquals(Arrays.asList("device:0", "device:2"), events);
        // a video call plays on the speaker by default, yet the route the caller sets wins
        assertEquals(0, engine.enableVideo());
        engine.setSpeakerphoneOn(false);
        assertFalse(engine.isSpeakerphoneOn());
        assertFalse(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void mixingAndEffects() throws Exception {
        File music = new File(context.getCacheDir(), "music.pcm");
        try (FileOutputStream out = new FileOutputStream(music)) {
            // 4096 zero bytes give the mixer a file that exists.
            out.write(new byte[4096]);
        }
        join();
        // A path that does not exist is refused with -1 at once.
        assertEquals(-1, engine.startAudioMixing(music.getPath() + ".missing", false, true, 1, 0.5f));
        assertEquals(0, engine.startAudioMixing(music.getPath(), false, true, 1, 0.46f));
        assertEquals(0, engine.pauseAudioMixing());
        assertEquals(0, engine.resumeAudioMixing());
        assertEquals(0, engine.setAudioMixingPlaybackVolume(0.5f));
        assertEquals(0, engine.seekAudioMixing(1000));
        assertEquals(0, engine.stopAudioMixing());
        engine.preloadAudioEffect(7, music.getPath());
        flush();
        assertEquals(0, engine.playAudioEffect(7, 0, true, 1f));
        // Effect 8 was never preloaded, so playing it returns -1.
        assertEquals(-1, engine.playAudioEffect(8, 0, true, 1f));
        flush();
        // The seek to 1000 shows up as a progress event at 1000, and 3101 and 0 are mixing event
        // codes as the handler received them.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("mixing:3101", "mixingAt:1000",
                "mixing:0", "preload:7:0", "effect:7:0")));
    }

    @Test
    public void localRecordingStartsThenCompletes() throws Exception {
        join();
        peerJoins();
        ((EngineListener) engine).onRemotePublishVideo(PEER, new ArrayList<>(Collections.singletonList(0)));
        assertEquals(0, engine.startAVRecording(SELF));
        assertEquals(0, engine.startAVRecording(PEER));
        flush();
        // The last two events are the recording starts, SELF first.
        assertEquals(Arrays.asList("avStart:" + SELF, "avStart:" + PEER), events.subList(events.size() - 2, events.size()));
        assertEquals(0, engine.stopAVRecording(SELF));
        // Stopping a recording that has already stopped returns -1.
        assertEquals(-1, engine.stopAVRecording(SELF));
        flush();
        assertTrue(events.contains("avDone:" + SELF));
        // Only SELF was stopped, so PEER's recording has no completion event.
        assertFalse(events.contains("avDone:" + PEER));
    }

    @Test
    public void networkAndStatsEvents() throws Exception {
        join();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Switches the active network to Ethernet and broadcasts the change so the engine can
        // report the new connection type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper; idling it for two seconds runs the
        // broadcast and anything the engine delays by up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ((EngineListener) engine).onNetQualityChange(PEER, 1, null);
        flush();
        assertTrue(events.toString(), events.containsAll(Arrays.asList("connection:20", "stats:0",
                "quality:" + PEER + ":0")));
    }

    @Test
    public void timedOutLoginSendsTimeoutReport() throws Exception {
        assertEquals(0, engine.joinChannel(config(), 0));
        ((EngineListener) engine).onLogin(new LoginResInfo(101, "", false, null, null));
        flush();
        assertTrue(events.toString(), events.contains("joined:101"));
        String report = awaitPost("\"timeout\"");
        // The timeout report names the TURN address from config() and carries an rtt field.
        assertTrue(report, report.contains("127.0.0.1:3478") && report.contains("\"rtt\""));
    }
}
