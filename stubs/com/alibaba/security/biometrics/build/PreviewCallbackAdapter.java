/*
 * Stand-in for the liveness SDK's preview callback adapter (not served): hands each camera preview
 * frame with the adapter's preview size to the frame callback.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

public class PreviewCallbackAdapter implements Camera.PreviewCallback {
    private final HalCameraAdapter adapter;
    private final OpenCallback callback;

    public PreviewCallbackAdapter(HalCameraAdapter adapter, OpenCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = adapter.previewSize;
        if (callback != null && size != null) {
            callback.onPreviewFrame(data, size.width, size.height);
        }
    }
}
