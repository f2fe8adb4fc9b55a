package com.netease.nrtc.video.gl;

import android.graphics.SurfaceTexture;

// Stand-in for the SDK's GL texture helper: holds the SurfaceTexture camera previews go to.
public class SurfaceTextureHelper {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void dispose() {
        surfaceTexture.release();
    }
}
