package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import java.io.IOException;
import java.util.Collections;

// Stand-in for the SDK's camera capturer: drives the device camera through android.hardware.Camera
// for either camera API, hands preview frames to the observer and reports camera events.
public class CameraXCapture {
    private final BaseCapturer.Type type;
    private boolean front;
    private Context context;
    private SurfaceTextureHelper textureHelper;
    private IVideoCapturer.VideoCapturerObserver observer;
    private BaseCapturer.CameraEventsHandler eventsHandler;
    private BaseCapturer.CameraSwitchHandler switchHandler;
    private Camera camera;
    private int width;
    private int height;
    private int framerate;
    private boolean firstFrame;

    public CameraXCapture(boolean front, BaseCapturer.Type type, boolean camera2) {
        this.front = front;
        this.type = type;
    }

    public void registerEventsHandler(BaseCapturer.CameraEventsHandler eventsHandler,
                                      BaseCapturer.CameraSwitchHandler switchHandler) {
        this.eventsHandler = eventsHandler;
        this.switchHandler = switchHandler;
    }

    public void initialize(Context context, SurfaceTextureHelper textureHelper,
                           IVideoCapturer.VideoCapturerObserver observer) {
        this.context = context;
        this.textureHelper = textureHelper;
        this.observer = observer;
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        int id = cameraId();
        try {
            if (id < 0) {
                throw new IOException("no camera");
            }
            eventsHandler.onCameraOpening(getName());
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            if (textureHelper != null) {
                camera.setPreviewTexture(textureHelper.getSurfaceTexture());
            }
            firstFrame = true;
            camera.setPreviewCallback((data, cam) -> {
                if (firstFrame) {
                    firstFrame = false;
                    eventsHandler.onFirstFrameAvailable();
                }
                observer.onFrameCaptured(data, this.width, this.height, 0);
            });
            camera.startPreview();
            observer.onCapturerStarted(true);
        } catch (IOException | RuntimeException e) {
            eventsHandler.onCameraError(e.getMessage());
            closeCamera();
            observer.onCapturerStarted(false);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            eventsHandler.onCameraClosed();
        }
    }

    public synchronized void stopCapture() {
        if (camera != null) {
            closeCamera();
            observer.onCapturerStopped();
        }
    }

    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        if (camera != null) {
            stopCapture();
            startCapture(width, height, framerate);
        }
    }

    public void dispose() {
        stopCapture();
    }

    public synchronized Object getCurrentConfig() {
        return width + "x" + height + "@" + framerate;
    }

    public BaseCapturer.Type getType() {
        return type;
    }

    public String getName() {
        return (type == BaseCapturer.Type.CAMERA2 ? "Camera2" : "Camera1") + (front ? " front" : " back");
    }

    public synchronized void setZoom(int zoom) {
        if (camera != null && camera.getParameters().isZoomSupported()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
            camera.setParameters(parameters);
        }
    }

    public synchronized int getCurrentZoom() {
        return camera == null ? 0 : camera.getParameters().getZoom();
    }

    public synchronized int getMaxZoom() {
        return camera == null ? 0 : camera.getParameters().getMaxZoom();
    }

    /** 0 when the torch was switched, -1 when the camera has none. */
    public synchronized int setFlash(boolean on) {
        if (camera == null || camera.getParameters().getSupportedFlashModes() == null) {
            return -1;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return 0;
    }

    public synchronized int switchCamera() {
        if (!hasMultipleCameras()) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("only one camera");
            }
            return -1;
        }
        front = !front;
        if (camera != null) {
            closeCamera();
            startCapture(width, height, framerate);
        }
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(front);
        }
        return 0;
    }

    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** x and y in 0..1 of the preview; the area is a tenth of each side around that point. */
    private Camera.Area area(float x, float y) {
        int cx = (int) (x * 2000 - 1000);
        int cy = (int) (y * 2000 - 1000);
        return new Camera.Area(new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100)), 1000);
    }

    public synchronized void setMeteringAreas(float x, float y) {
        if (camera != null && camera.getParameters().getMaxNumMeteringAreas() > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setMeteringAreas(Collections.singletonList(area(x, y)));
            camera.setParameters(parameters);
        }
    }

    public synchronized void setFocusAreas(float x, float y) {
        if (camera != null && camera.getParameters().getMaxNumFocusAreas() > 0) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusAreas(Collections.singletonList(area(x, y)));
            camera.setParameters(parameters);
        }
    }
}
