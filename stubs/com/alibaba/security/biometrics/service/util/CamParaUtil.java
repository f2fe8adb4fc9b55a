/*
 * Stand-in for the liveness SDK's camera size picker (not served): the smallest supported size
 * with the wanted width/height ratio that is at least the given size, else the closest in ratio.
 */
package com.alibaba.security.biometrics.service.util;

import android.hardware.Camera;

import java.util.List;

public class CamParaUtil {
    private static final CamParaUtil INSTANCE = new CamParaUtil();

    public static CamParaUtil getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return pick(sizes, rate, minWidth, 0);
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        return pick(sizes, rate, minWidth, minHeight);
    }

    private static float ratio(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    private Camera.Size pick(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        Camera.Size best = null;
        Camera.Size closest = null;
        for (Camera.Size size : sizes) {
            float off = Math.abs(ratio(size) - rate);
            if (off < 0.05f && size.width >= minWidth && size.height >= minHeight
                    && (best == null || size.width < best.width)) {
                best = size;
            }
            if (closest == null || off < Math.abs(ratio(closest) - rate)) {
                closest = size;
            }
        }
        return best != null ? best : closest;
    }
}
