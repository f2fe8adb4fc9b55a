package com.netease.nrtc.video.engine;

import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

// Stand-in for the video engine's callback interface.
public interface VideoEngineSink {
    void onVideoFrameData(byte[] data, int size, int width, int height, int imageWidth, int imageHeight);

    void onFirstVideoFrameAvailable(long uid);

    void onVideoDeviceEvent(long uid, int code, String info);

    void onVideoOrientationChanged(long uid, int angle);

    void onRemoteVideoUpdate(long uid);

    void onVideoFpsReported(long uid, int fps);

    void onFirstFrameRendered(long uid);

    void onFrameResolutionChanged(long uid, int width, int height, int angle);

    void onSnapshot(long uid, boolean success, String path);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    void onVideoSenderCodecChanged(int codecType);

    boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] result, VideoFilterParameter parameter);

    boolean onVideoFrameFilter(com.netease.nrtc.sdk.common.VideoFrame frame, boolean filter);
}
