/*
 * Stand-in for the liveness SDK's camera helpers (not served): the face check uses the front
 * camera; rotations follow the camera's mounting and the display's rotation as Android documents
 * for Camera.setDisplayOrientation and Camera.Parameters.setRotation.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

public class CameraUtil {
    public static boolean isBackCamera() {
        return false;
    }

    private static int displayDegrees(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation() * 90;
    }

    /** The rotation of a captured picture, clockwise degrees. */
    public static int getCaptureRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayDegrees(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** The display orientation that shows the preview upright (mirrored for the front camera). */
    public static int getDisplayOrientation(Context context, boolean isFrontCamera, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayDegrees(context);
        if (isFrontCamera) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
