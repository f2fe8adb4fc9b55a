package com.netease.nrtc.internal;

// Stand-in for the SDK's publish/subscribe preferences of the next call; reload() returns them to
// the defaults once a call is over.
public class AutoSettings {
    private boolean autoPublish = true;
    private boolean autoSubscribe = true;
    private int simulcastMode = 1;

    public void setAutoPublish(boolean autoPublish) {
        this.autoPublish = autoPublish;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public void setSimulcastMode(int mode) {
        simulcastMode = mode;
    }

    public boolean isAutoPublish() {
        return autoPublish;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    /** 1 publishes the tiny stream next to the main one, 0 only the main one. */
    public int getPublishMode() {
        return simulcastMode;
    }

    public void reload() {
        autoPublish = true;
        autoSubscribe = true;
        simulcastMode = 1;
    }
}
