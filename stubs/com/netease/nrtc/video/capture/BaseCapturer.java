package com.netease.nrtc.video.capture;

import com.netease.nrtc.sdk.video.IVideoCapturer;

// Stand-in for the SDK's camera capturer base: the camera controls and the camera event handlers.
public abstract class BaseCapturer implements IVideoCapturer {
    public enum Type {
        CAMERA1, CAMERA2
    }

    public interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraFreezed(String error);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFront);

        void onCameraSwitchError(String errorDescription);
    }

    protected final boolean mDefaultFrontCamera;
    protected final boolean mTextureOutput;

    protected BaseCapturer(boolean defaultFrontCamera, boolean textureOutput) {
        mDefaultFrontCamera = defaultFrontCamera;
        mTextureOutput = textureOutput;
    }

    public abstract Object getCurrentConfig();

    public abstract Type getType();

    public abstract String getName();

    public abstract void setZoom(int zoomDistance);

    public abstract int getCurrentZoom();

    public abstract int getMaxZoom();

    public abstract int setFlash(boolean on);

    public abstract int switchCamera();

    public abstract boolean hasMultipleCameras();

    public abstract void setMeteringAreas(float x, float y);

    public abstract void setFocusAreas(float x, float y);

    public abstract void registerEventsHandler(CameraEventsHandler eventsHandler, CameraSwitchHandler switchHandler);
}
