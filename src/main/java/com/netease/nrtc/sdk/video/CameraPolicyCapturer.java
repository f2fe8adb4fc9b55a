/*
 * A video capturer that puts off choosing its camera implementation until capture starts, then
 * forwards every camera operation to an inner CameraXCapture. On the first startCapture,
 * CameraPolicy.useCamera2 decides from the requested width, height and frame rate whether to build
 * a Camera2 or a Camera1 capture. The new capture then receives the stored context, texture helper
 * and observer, plus two wrapper handlers. The wrappers forward camera and switch events to
 * whichever handlers registerEventsHandler last set, so handlers may be registered before or after
 * the inner capture exists. Until then, and after dispose, queries return defaults and setters do
 * nothing.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;

import com.netease.nrtc.video.camera.CameraPolicy;
import com.netease.nrtc.video.capture.BaseCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

public class CameraPolicyCapturer extends BaseCapturer {
    private final String TAG = "CameraPolicyCapturer";
    /**
     * Null before the first startCapture and again after dispose; every forwarding method checks
     * it for null first.
     */
    private CameraXCapture cameraXCapture;

    /**
     * Kept from initialize so the capture built later in startCapture can be initialized with the
     * same values.
     */
    private Context applicationContext;
    private SurfaceTextureHelper surfaceTextureHelper;
    private IVideoCapturer.VideoCapturerObserver capturerObserver;

    /**
     * Created once and handed to every inner capture, so registerEventsHandler only has to change
     * their targets.
     */
    private final WrappedCameraEventsHandler mWrappedCameraEventsHandler = new WrappedCameraEventsHandler();
    private final WrappedCameraSwitchHandler mWrappedSwitchHandler = new WrappedCameraSwitchHandler();

    public CameraPolicyCapturer(boolean defaultFrontCamera) {
        super(defaultFrontCamera, false);
    }

    @Override
    public void initialize(Context applicationContext,
                           SurfaceTextureHelper surfaceTextureHelper,
                           IVideoCapturer.VideoCapturerObserver capturerObserver) {
        this.applicationContext = applicationContext;
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
        // Does nothing while cameraXCapture is null, as before the first startCapture; the stored
        // values are applied there instead.
        initCameraX();
    }

    @Override
    public Object getCurrentConfig() {
        return cameraXCapture == null ? null : cameraXCapture.getCurrentConfig();
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (cameraXCapture == null) {
            // The type is chosen once, from the first requested format; later startCapture or
            // changeCaptureFormat calls keep it until dispose. For example, if useCamera2 returns
            // true, Type.CAMERA2 and true are passed.
            boolean isUseCamera2 = CameraPolicy.useCamera2(width, height, framerate);
            cameraXCapture = new CameraXCapture(mDefaultFrontCamera,
                                                isUseCamera2 ? Type.CAMERA2 : Type.CAMERA1,
                                                isUseCamera2);
            // Must run before startCapture below so the new capture already has its handlers,
            // context and observer; handlers are registered before initialize.
            initCameraX();
        }
        // Runs for a new or an existing inner capture, so a repeated startCapture reuses the
        // capture built first.
        cameraXCapture.startCapture(width, height, framerate);
    }

    private void initCameraX() {
        if (cameraXCapture != null) {
            cameraXCapture.registerEventsHandler(mWrappedCameraEventsHandler, mWrappedSwitchHandler);
            cameraXCapture.initialize(applicationContext, surfaceTextureHelper, capturerObserver);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (cameraXCapture != null) {
            cameraXCapture.stopCapture();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (cameraXCapture != null) {
            cameraXCapture.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        if (cameraXCapture != null) {
            cameraXCapture.dispose();
            // Cleared so the next startCapture builds a fresh capture, possibly of another type,
            // and queries fall back to defaults meanwhile.
            cameraXCapture = null;
        }
    }

    @Override
    public Type getType() {
        // Before an inner capture exists this reports CAMERA1, even though startCapture may later
        // pick CAMERA2.
        return cameraXCapture == null ? Type.CAMERA1 : cameraXCapture.getType();
    }

    @Override
    public String getName() {
        return cameraXCapture == null ? "AUTO" : cameraXCapture.getName();
    }

    @Override
    public void setZoom(int zoomDistance) {
        if (cameraXCapture != null) {
            cameraXCapture.setZoom(zoomDistance);
        }
    }

    @Override
    public int getCurrentZoom() {
        return cameraXCapture == null ? 0 : cameraXCapture.getCurrentZoom();
    }

    @Override
    public int getMaxZoom() {
        return cameraXCapture == null ? 0 : cameraXCapture.getMaxZoom();
    }

    @Override
    public int setFlash(boolean mode) {
        // Returns 0 when there is no inner capture, as switchCamera and the zoom getters do.
        return cameraXCapture == null ? 0 : cameraXCapture.setFlash(mode);
    }

    @Override
    public int switchCamera() {
        return cameraXCapture == null ? 0 : cameraXCapture.switchCamera();
    }

    @Override
    public boolean hasMultipleCameras() {
        return cameraXCapture == null ? false : cameraXCapture.hasMultipleCameras();
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        if (cameraXCapture != null) {
            cameraXCapture.setMeteringAreas(x, y);
        }
    }

    @Override
    public void setFocusAreas(float x, float y) {
        if (cameraXCapture != null) {
            cameraXCapture.setFocusAreas(x, y);
        }
    }

    @Override
    public final void registerEventsHandler(BaseCapturer.CameraEventsHandler eventsHandler, BaseCapturer.CameraSwitchHandler switchEventsHandler) {
        mWrappedCameraEventsHandler.setCore(eventsHandler);
        mWrappedSwitchHandler.setCore(switchEventsHandler);
    }

    /**
     * Forwards each camera event to the current core and drops it while no core is set.
     */
    private static class WrappedCameraEventsHandler implements CameraEventsHandler {
        private CameraEventsHandler core;

        public WrappedCameraEventsHandler() {
        }

        public void setCore(CameraEventsHandler core) {
            this.core = core;
        }

        public void onCameraError(String error) {
            if (this.core != null) {
                this.core.onCameraError(error);
            }
        }

        public void onCameraFreezed(String error) {
            if (this.core != null) {
                this.core.onCameraFreezed(error);
            }
        }

        public void onCameraOpening(String cameraName) {
            if (this.core != null) {
                this.core.onCameraOpening(cameraName);
            }
        }

        public void onFirstFrameAvailable() {
            if (this.core != null) {
                this.core.onFirstFrameAvailable();
            }
        }

        public void onCameraClosed() {
            if (this.core != null) {
                this.core.onCameraClosed();
            }
        }
    }

    /**
     * Forwards switch results to the current core and drops them while no core is set.
     */
    private static class WrappedCameraSwitchHandler implements CameraSwitchHandler {
        private CameraSwitchHandler core;

        public WrappedCameraSwitchHandler() {
        }

        public void setCore(CameraSwitchHandler core) {
            this.core = core;
        }

        @Override
        public void onCameraSwitchDone(boolean isFront) {
            if (this.core != null) {
                this.core.onCameraSwitchDone(isFront);
            }
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
            if (this.core != null) {
                this.core.onCameraSwitchError(errorDescription);
            }
        }
    }
}
