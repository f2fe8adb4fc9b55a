package com.netease.nrtc.video.engine;

// Stand-in for the native video module loader; the video layer is Java, so there is nothing to load.
public final class VideoModule {
    public static void a() {
    }
}
