package com.netease.nrtc.video.camera;

import android.os.Build;

// Stand-in for the SDK's camera API choice: Camera2 for HD formats (1280x720 and up) on API 21+.
public final class CameraPolicy {
    public static boolean useCamera2(int width, int height, int framerate) {
        return Build.VERSION.SDK_INT >= 21 && width * height >= 1280 * 720;
    }
}
