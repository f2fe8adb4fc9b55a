package com.netease.nrtc.utility;

// Stand-in for the SDK's video state watcher: orientation is followed only while video is on.
public class VideoStateWatcher {
    private final OrientationListener orientationListener;

    public VideoStateWatcher(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public void onVideoEnabled() {
        orientationListener.enable();
    }

    public void onVideoDisabled() {
        orientationListener.disable();
    }
}
