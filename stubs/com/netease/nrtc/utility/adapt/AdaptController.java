package com.netease.nrtc.utility.adapt;

// Stand-in for the SDK's quality adaptation switch; the mode comes from the connect flags.
public final class AdaptController {
    private static final AdaptController INSTANCE = new AdaptController();
    private volatile int mode;

    public static AdaptController getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
