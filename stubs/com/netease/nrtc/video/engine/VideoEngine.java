package com.netease.nrtc.video.engine;

import android.content.Context;
import android.hardware.Camera;

import com.netease.nrtc.sdk.video.CameraPolicyCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.stats.DecodeStatInfo;
import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the native video engine. It runs the capturer (the app's, or a
// CameraPolicyCapturer), hands captured frames to the sink while sending, keeps per-user channel,
// receive and render state and reports first frames, size changes and snapshots to the sink.
public class VideoEngine implements IVideoCapturer.VideoCapturerObserver, BaseCapturer.CameraEventsHandler {
    private final Context context;
    private final VideoEngineSink sink;
    private final VideoEngineSink renderSink;
    private IVideoCapturer externalCapturer;
    private IVideoCapturer capturer;
    private SurfaceTextureHelper textureHelper;
    private long userId;
    private boolean capturing;
    private boolean sending;
    private boolean firstFrame;
    private boolean frameFilter;
    private boolean localPreviewMirror = true;
    private boolean transportMirror;
    private int frameFilterFormat;
    private VideoSize captureSize = new VideoSize(0, 0, 0);
    private VideoSize previewSize = new VideoSize(0, 0, 0);
    private VideoSize remoteSize = new VideoSize(0, 0, 0);
    private final Map<Long, Integer> channels = new HashMap<>();
    private final Set<Long> receiving = new HashSet<>();
    private final Set<Long> rendering = new HashSet<>();
    private final Map<Long, IVideoRender> renderers = new HashMap<>();
    private final Map<Long, byte[]> lastFrames = new HashMap<>();

    public VideoEngine(Context context, VideoEngineSink sink, VideoEngineSink renderSink) {
        this.context = context;
        this.sink = sink;
        this.renderSink = renderSink;
    }

    /** The native instance is created with the object. */
    public boolean b() {
        return true;
    }

    public synchronized void setUserId(long uid) {
        userId = uid;
    }

    public synchronized int setupCapturer(IVideoCapturer capturer) {
        if (capturing) {
            return -1;
        }
        externalCapturer = capturer;
        return 0;
    }

    public synchronized boolean hasExternalCapturer() {
        return externalCapturer != null && !(externalCapturer instanceof BaseCapturer);
    }

    public int getCaptureDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    public synchronized void startCapture(int width, int height, int previewWidth, int previewHeight, int fps) {
        captureSize = new VideoSize(width, height, fps);
        previewSize = new VideoSize(previewWidth, previewHeight, fps);
        if (capturing) {
            capturer.changeCaptureFormat(width, height, fps);
            return;
        }
        capturer = externalCapturer != null ? externalCapturer : new CameraPolicyCapturer(true);
        if (capturer instanceof BaseCapturer) {
            ((BaseCapturer) capturer).registerEventsHandler(this, null);
        }
        if (textureHelper == null) {
            textureHelper = new SurfaceTextureHelper();
        }
        firstFrame = true;
        capturer.initialize(context, textureHelper, this);
        capturer.startCapture(width, height, fps);
    }

    public synchronized void stopCapture() {
        if (capturer == null) {
            return;
        }
        try {
            capturer.stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (capturer != externalCapturer) {
            capturer.dispose();
        }
        capturer = null;
    }

    public synchronized boolean isStarted() {
        return capturing;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        synchronized (this) {
            capturing = success;
        }
        sink.onVideoCapturerStarted(success);
    }

    @Override
    public void onCapturerStopped() {
        synchronized (this) {
            capturing = false;
        }
        sink.onVideoCapturerStopped();
    }

    @Override
    public void onFrameCaptured(byte[] data, int width, int height, int rotation) {
        synchronized (this) {
            lastFrames.put(0L, data);
            if (!sending) {
                return;
            }
        }
        if (frameFilter) {
            sink.onVideoFrameFilter(new com.netease.nrtc.sdk.common.VideoFrame(data, width, height, rotation), false);
        }
        sink.onVideoFrameData(data, data.length, width, height, captureSize.width, captureSize.height);
    }

    @Override
    public void onCameraError(String error) {
        sink.onVideoDeviceEvent(userId, 1, error);
    }

    @Override
    public void onCameraFreezed(String error) {
        sink.onVideoDeviceEvent(userId, 2, error);
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
        if (firstFrame) {
            firstFrame = false;
            sink.onFirstVideoFrameAvailable(userId);
        }
    }

    @Override
    public void onCameraClosed() {
    }

    public synchronized void startSending() {
        sending = true;
    }

    public synchronized void stopSending() {
        sending = false;
    }

    public synchronized boolean isSending() {
        return sending;
    }

    public synchronized void setProtocolVersion(long uid, int version) {
        channels.put(uid, version);
    }

    public synchronized void createChannel(long uid, int version) {
        channels.put(uid, version);
    }

    public void configureChannel(long uid, int codec, boolean muted, boolean valid) {
    }

    public synchronized void deleteChannel(long uid) {
        channels.remove(uid);
        receiving.remove(uid);
        rendering.remove(uid);
    }

    public synchronized void resetChannel(long uid) {
        receiving.remove(uid);
        lastFrames.remove(uid);
    }

    public synchronized void removeRemoteUser(long uid) {
        deleteChannel(uid);
        renderers.remove(uid);
    }

    public synchronized void startReceive(long uid) {
        receiving.add(uid);
    }

    public synchronized void stopReceiving(long uid) {
        receiving.remove(uid);
    }

    public synchronized boolean isReceiving(long uid) {
        return receiving.contains(uid);
    }

    public synchronized void startRendering(long uid) {
        rendering.add(uid);
    }

    public synchronized void stopRendering(long uid) {
        rendering.remove(uid);
    }

    public synchronized boolean linkRemote(long uid, long ssrc) {
        return ssrc == 0 || channels.containsKey(uid);
    }

    /** A received frame of a user being received; the first one and each size change are reported. */
    public void receiveVideo(byte[] data, long uid, int width, int height, boolean usePerson) {
        boolean first;
        boolean resized;
        synchronized (this) {
            if (!receiving.contains(uid)) {
                return;
            }
            first = lastFrames.put(uid, data) == null;
            resized = remoteSize.width != width || remoteSize.height != height;
            remoteSize = new VideoSize(width, height, remoteSize.frameRate);
        }
        if (first && rendering.contains(uid)) {
            renderSink.onFirstFrameRendered(uid);
        }
        if (resized) {
            renderSink.onFrameResolutionChanged(uid, width, height, 0);
        }
    }

    public synchronized boolean setupLocalRenderer(IVideoRender render, int mode, boolean mirror) {
        renderers.put(0L, render);
        return true;
    }

    public synchronized boolean setupRemoteRenderer(IVideoRender render, long uid, int mode, boolean mirror) {
        renderers.put(uid, render);
        return true;
    }

    /** Saves the user's last frame (the local one for 0 or the own uid) and reports the file. */
    public boolean takeSnapshot(long uid) {
        byte[] frame;
        synchronized (this) {
            frame = lastFrames.get(uid == userId ? 0L : uid);
        }
        if (frame == null) {
            return false;
        }
        File file = new File(context.getCacheDir(), "snapshot_" + uid + ".yuv");
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(frame);
            saved = true;
        } catch (IOException e) {
            saved = false;
        }
        renderSink.onSnapshot(uid, saved, file.getAbsolutePath());
        return saved;
    }

    public synchronized VideoSize getVideoSize(int session) {
        return session == 0 ? captureSize : remoteSize;
    }

    public VideoSize e(int session) {
        return getVideoSize(session);
    }

    public synchronized VideoSize getPreviewSize() {
        return previewSize;
    }

    public synchronized VideoSize getLocalVideoSize() {
        return captureSize;
    }

    public synchronized VideoSize getRemoteVideoSize() {
        return remoteSize;
    }

    public EncodeStatInfo g(int session) {
        return EncodeStatInfo.obtain();
    }

    public RemoteVideoStats j(long uid) {
        RemoteVideoStats stats = new RemoteVideoStats();
        stats.c = remoteSize.width;
        stats.d = remoteSize.height;
        return stats;
    }

    public DecodeStatInfo k(long uid) {
        return DecodeStatInfo.obtain();
    }

    /** Name of the video codec in use. */
    public String n() {
        return "H264";
    }

    public boolean isHwEncoding() {
        return false;
    }

    public boolean isHwDecoding(long uid) {
        return false;
    }

    public void resetCodec(boolean encoder) {
    }

    public void updateVideoFormat(int width, int height, int previewWidth, int previewHeight, int fps) {
        updateVideoProfile(width, height, previewWidth, previewHeight, fps);
    }

    /** A running capture switches to the new size. */
    public synchronized void updateVideoProfile(int width, int height, int previewWidth, int previewHeight, int fps) {
        previewSize = new VideoSize(previewWidth, previewHeight, fps);
        if (capturing && (captureSize.width != width || captureSize.height != height || captureSize.frameRate != fps)) {
            captureSize = new VideoSize(width, height, fps);
            capturer.changeCaptureFormat(width, height, fps);
        }
    }

    public synchronized void setFrameFilter(boolean enable) {
        frameFilter = enable;
    }

    public void setFrameFilterNew(boolean enable) {
        setFrameFilter(enable);
    }

    public synchronized boolean getFrameFilter() {
        return frameFilter;
    }

    public synchronized void setFrameFilterFormat(int format) {
        frameFilterFormat = format;
    }

    public synchronized int getFrameFilterFormat() {
        return frameFilterFormat;
    }

    public synchronized void setLocalPreviewMirror(boolean mirror) {
        localPreviewMirror = mirror;
    }

    public synchronized boolean isLocalPreviewMirror() {
        return localPreviewMirror;
    }

    public synchronized void setTransportMirror(boolean mirror) {
        transportMirror = mirror;
    }

    public synchronized boolean isTransportMirror() {
        return transportMirror;
    }

    public void setOrientation(int degrees) {
    }

    public void setCaptureOrientation(int degrees) {
    }

    public void setDefaultRotation(int degrees) {
    }

    public void setRotateInRendering(boolean rotate) {
    }

    public void setFixedCropRatio(int ratio) {
    }

    public void setLocalRecording(boolean recording) {
    }

    public void setLocalStreamSubscribed(boolean subscribed, int type) {
    }

    public void onRemoteSubscribed(long uid, int type) {
    }

    public void onVideoUnpublished() {
    }

    public void changeBitrate(int bitrate, int lowBitrate, float lowScale, int type) {
    }

    public void forceIdrFrame(int what) {
    }

    public void dropFrame(int flag, int longTime, int type) {
    }

    public boolean updateSharedEgl10Context(javax.microedition.khronos.egl.EGLContext context) {
        return true;
    }

    public boolean updateSharedEgl14Context(android.opengl.EGLContext context) {
        return true;
    }

    public synchronized void release() {
        stopCapture();
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
        channels.clear();
        receiving.clear();
        rendering.clear();
        renderers.clear();
        lastFrames.clear();
    }
}
