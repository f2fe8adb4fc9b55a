/*
 * Stand-in for the liveness SDK's camera interface (not served): what its UI asks of a camera.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface CameraAdapter {
    void openCamera(Context context, OpenCallback callback);

    Camera.Parameters getParameters();

    void stopCamera();

    void startPreview(SurfaceHolder surfaceHolder, float previewRate);

    boolean isCameraOpen();
}
