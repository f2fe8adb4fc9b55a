/*
 * Drives an android.hardware.Camera through its lifecycle for the CameraAdapter interface.
 * openCamera picks a camera id by facing, opens that camera and attaches a preview-frame callback.
 * startPreview then sets picture size, preview size, display orientation and focus mode, and
 * starts the preview on a SurfaceHolder. stopCamera tears the camera down and releases it. The
 * fields camera, cameraId, context and previewing are shared across these calls, so openCamera
 * must run before startPreview, which configures nothing while camera is null. Checked exceptions
 * from the camera API are rethrown unchecked through sneakyThrow, because the interface methods do
 * not declare them.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.service.util.CamParaUtil;

import java.util.List;

/**
 * 摄像头适配器，Camera HAL 实现
 */
public class HalCameraAdapter implements CameraAdapter {

    /**
     * Null until openCamera succeeds, and null again after stopCamera; isCameraOpen looks only at
     * this field.
     */
    public Camera               camera;
    public Camera.Parameters    parameters;
    /**
     * Set by openCamera; it is -1 when no camera has the wanted facing or when SDK_INT is 8 or
     * lower.
     */
    public int                   cameraId;
    /**
     * Makes a second startPreview call do nothing while the preview runs; stopCamera clears it
     * once stopPreview and the callback resets have succeeded.
     */
    public boolean               previewing = false;
    /**
     * Chosen in startPreview from the camera's supported picture sizes for the given previewRate.
     */
    public Camera.Size           pictureSize;
    /**
     * Chosen in startPreview from the supported preview sizes and applied before the preview
     * starts.
     */
    public Camera.Size           previewSize;
    /**
     * Kept from openCamera so that startPreview can work out the display orientation for cameraId.
     */
    public Context context;

    /**
     * 初始化适配器
     * @param cameraParameters
     */
    public HalCameraAdapter(CameraConfig cameraParameters) {
        new CameraWatcher(this);
        int width = cameraParameters.width;
        int height = cameraParameters.height;
        float previewRate = cameraParameters.previewRate;
    }

    /**
     * 打开摄像头
     *
     * @param callback 帧回调
     */
    @Override
    public void openCamera(Context context, OpenCallback callback) {
        // Any failure, including the CameraException thrown below, reaches the catch and is
        // rethrown unchanged through sneakyThrow, so callers see the original exception type.
        try {
            Logger.logStep("HalCameraAdapter", "openCamera", "start ...");
            this.context = context;

            // 判断查找后置还是前置
            if (CameraUtil.isBackCamera()) {
                // 寻找后置摄像头
                Logger.logStep("HalCameraAdapter", "findBackFacingCamera", "start ...");
                // The facing search needs an API level above 8; below that cameraId stays -1 and
                // the open fails below.
                cameraId = (Build.VERSION.SDK_INT > 8) ? findFacingCamera(
                    Camera.CameraInfo.CAMERA_FACING_BACK) : -1;
                Logger.logStep("HalCameraAdapter", "findBackFacingCamera",
                    "... end --cameraId: " + cameraId);
            } else {
                // 寻找前置摄像头
                Logger.logStep("HalCameraAdapter", "findFrontFacingCamera", "start ...");
                cameraId = (Build.VERSION.SDK_INT > 8) ? findFacingCamera(
                    Camera.CameraInfo.CAMERA_FACING_FRONT) : -1;
                Logger.logStep("HalCameraAdapter", "findFrontFacingCamera",
                    "... end --cameraId: " + cameraId);
            }

            if (cameraId != -1) {
                // 开启相机实例
                camera = android.hardware.Camera.open(cameraId);
                // The preview callback is attached when the camera opens, before startPreview, so
                // frames reach callback through PreviewCallbackAdapter as soon as the preview
                // runs.
                if (null != camera) {
                    // 设置帧回调
                    camera.setPreviewCallback(new PreviewCallbackAdapter(this, callback)
                    );
                }
                Logger.logStep("HalCameraAdapter", "openCamera", "... end");
            } else {
                Logger.log("HalCameraAdapter", "... open camera fail");
                Logger.log("HalCameraAdapter",
                    "... Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                // Before failing, logs each camera the device reports with its facing and
                // orientation, so the log shows why no camera matched.
                int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    android.hardware.Camera.CameraInfo cameraInfo =
                        new android.hardware.Camera.CameraInfo();
                    android.hardware.Camera.getCameraInfo(i, cameraInfo);
                    Logger.log("HalCameraAdapter",
                        "... Camera:" + i + "face(b:0, f:1)=" + cameraInfo.facing + ", oriention="
                            + cameraInfo.orientation + " [" + cameraInfo + "]");
                }
                throw new CameraException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 获取配置信息
     *
     * @return 配置信息
     */
    @Override
    public Camera.Parameters getParameters() {
        // Returns null and leaves the cached parameters field untouched when no camera is open;
        // otherwise reads fresh parameters from the camera and caches them.
        Camera.Parameters tempParameters = null;
        if (null != camera) {
            // 获取配置信息
            tempParameters = camera.getParameters();
            parameters = tempParameters;
        }
        return tempParameters;
    }

    /**
     * 停止预览
     */
    @Override
    public void stopCamera() {
        Logger.logStep("HalCameraAdapter", "stopCamera", "start ...");
        if (camera != null) {
            // Steps run in this order: stop the preview, clear both callbacks, then release. An
            // exception is only logged, and the finally block sets camera to null even then, so
            // isCameraOpen reports false and a later openCamera starts fresh.
            try {
                // 重置帧回调
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                // 关闭
                camera.release();
            } catch (Exception exception) {
                Logger.logException("HalCameraAdapter", exception);
            } finally {
                camera = null;
            }
        }
        Logger.logStep("HalCameraAdapter", "stopCamera", "... end");
    }

    /**
     * 开始预览，已在预览时不做处理
     *
     * @param previewRate 预览缩放大小
     */
    @Override
    public void startPreview(SurfaceHolder surfaceHolder, float previewRate) {
        try {
            Logger.logStep("HalCameraAdapter", "startPreview",
                "start ... --previewRate: " + previewRate);
            // While previewing is true the whole body is skipped, so the sizes and orientation
            // from the first call stay in force.
            if (!previewing) {
                if (camera != null) {
                    // 获取配置信息
                    parameters = camera.getParameters();

                    // A null parameters object aborts the call with CameraException, which
                    // sneakyThrow rethrows.
                    if (null == parameters) {
                        throw new CameraException();
                    }

                    // 设置照片为 JPEG 格式
                    parameters.setPictureFormat(ImageFormat.JPEG);

                    // set picture size
                    Logger.logStep("HalCameraAdapter", "setPictureSize",
                        "start ... --previewRate: " + previewRate);
                    if (null != parameters) {
                        // The chosen picture size only goes into the local parameters here; the
                        // camera sees it when setParameters runs below.
                        pictureSize = CamParaUtil.getInstance()
                            .getPropPictureSize(parameters.getSupportedPictureSizes(),
                                previewRate, 600);
                        parameters
                            .setPictureSize(pictureSize.width, pictureSize.height);
                    }
                    Logger.logStep("HalCameraAdapter", "setPictureSize", "... end");

                    // set preview size
                    Logger.logStep("HalCameraAdapter", "setPreviewSize",
                        "start ... --previewRate: " + previewRate);
                    if (null != parameters) {
                        // The preview size is chosen the same way with the bounds 540 and 300, and
                        // it also waits for setParameters.
                        previewSize = CamParaUtil.getInstance().getPropPreviewSize(
                            parameters.getSupportedPreviewSizes(), previewRate, 540, 300);
                        parameters.setPreviewSize(previewSize.width, previewSize.height);
                    }

                    Logger.logStep("HalCameraAdapter", "setPreviewSize", "... end");

                    CameraUtil.getCaptureRotation(context, cameraId);

                    // isBackCamera is asked again here; it is the same test openCamera used to
                    // choose the facing, so the orientation matches the camera that was opened.
                    boolean isFrontCamera = !CameraUtil.isBackCamera();
                    Logger.log("HalCameraAdapter",
                            MessageBuilder.of("... run display --DisplayUtil.getDisplayOrientation=")
                                    .append(CameraUtil.getDisplayOrientation(context, isFrontCamera, cameraId))
                                    .append(" --getCaptureRotation=")
                                    .append(CameraUtil.getCaptureRotation(context, cameraId)).toString());
                    // Display orientation is set on the camera directly, not through
                    // Camera.Parameters.
                    camera.setDisplayOrientation(CameraUtil.getDisplayOrientation(context, isFrontCamera, cameraId));


                    // Continuous-video focus is used when the camera supports it; otherwise the
                    // focus mode is left as it was.
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes != null) {
                        if (focusModes
                                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            parameters
                                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else {
                            focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                    }

                    //保存设置信息
                    camera.setParameters(parameters);
                    // All the parameter changes above take effect in the setParameters call just
                    // before this; the preview surface is attached before startPreview.
                    camera.setPreviewDisplay(surfaceHolder);
                    //开启预览
                    camera.startPreview();
                    // Reads the parameters again after the start, so the log shows the values the
                    // camera accepted.
                    Camera.Parameters paramsAfter = camera.getParameters();
                    Logger.log("HalCameraAdapter",
                            MessageBuilder.of("... paramsAfter: ").append(paramsAfter.flatten()).toString());
                    // previewing is set only after startPreview returns, so a failure on the way
                    // leaves it false and a later call tries again.
                    previewing = true;
                }

                Logger.logStep("HalCameraAdapter", "startPreview", "... end");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * 获取指定镜头的id，通过Camera.CameraInfo.facing进行匹配
     *
     * @param facing Camera.CameraInfo.CAMERA_FACING_FRONT or
     *               Camera.CameraInfo.CAMERA_FACING_BACK
     * @return 镜头id
     */
    public final int findFacingCamera(int facing) {
        Logger.logStep("HalCameraAdapter", "findFacingCamera", "start ...");
        // Returns the first id in 0 to getNumberOfCameras()-1 whose facing matches, or -1 when
        // none does. For example, with a back camera 0 and a front camera 1, CAMERA_FACING_FRONT
        // gives 1.
        int cameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            // Search for the camera with the given facing
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    cameraId = i;
                    Logger.debug("HalCameraAdapter", "... Camera found " + facing);
                    break;
                }
            }
        }
        Logger.logStep("HalCameraAdapter", "findFacingCamera",
            "... end --cameraId: " + cameraId);
        return cameraId;
    }

    // rethrows checked exceptions that the interface methods do not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast lets any
        // throwable, checked or not, be thrown unchanged. The return type exists only so that
        // callers can write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
