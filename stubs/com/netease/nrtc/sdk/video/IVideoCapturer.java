package com.netease.nrtc.sdk.video;

import android.content.Context;

import com.netease.nrtc.video.gl.SurfaceTextureHelper;

// Stand-in for the SDK's capturer interface: a video source the engine starts and stops.
public interface IVideoCapturer {
    interface VideoCapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        void onFrameCaptured(byte[] data, int width, int height, int rotation);
    }

    void initialize(Context applicationContext, SurfaceTextureHelper surfaceTextureHelper,
                    VideoCapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();
}
