package com.netease.nrtc.sdk.common;

// Stand-in for the SDK's shared GL context: no GL runs on this layer, so there is no context to
// share and the video engine is handed none.
public class EglContextWrapper {
    public static EglContextWrapper createEglContext() {
        return new EglContextWrapper();
    }

    public boolean isEGL14Supported() {
        return false;
    }

    public Object getEglContext() {
        return null;
    }

    public void release() {
    }
}
