package com.netease.nrtc.sdk.common;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

// Stand-in for the SDK's shared GL context: no GL runs on this layer, so the context is a plain
// EGL10 token that the video engine shares.
public class EglContextWrapper {
    private EGLContext context;

    public static EglContextWrapper createEglContext() {
        EglContextWrapper wrapper = new EglContextWrapper();
        wrapper.context = new EGLContext() {
            @Override
            public GL getGL() {
                return null;
            }
        };
        return wrapper;
    }

    public boolean isEGL14Supported() {
        return false;
    }

    public Object getEglContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
