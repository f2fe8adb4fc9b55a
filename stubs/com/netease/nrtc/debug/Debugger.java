package com.netease.nrtc.debug;

import com.netease.nrtc.engine.impl.EngineFlags;

// Stand-in for the SDK's debug hooks: with local encode/decode testing on, captured frames stay on
// the device instead of being sent.
public class Debugger {
    private boolean applied;

    public void apply(Object engine, boolean audience, int audioMode, int highResCount, int cameraMode) {
        applied = true;
    }

    public void reset() {
        applied = false;
    }

    public boolean interceptVideoFrame(byte[] data, int size, int width, int height) {
        return EngineFlags.localEncodeDecodeVideo;
    }

    public boolean interceptOrientation(int angle) {
        return false;
    }
}
