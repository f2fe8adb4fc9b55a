package com.netease.nrtc.profile;

// Stand-in for the SDK's profiler: remembers the video codec of the running call (b: instance,
// d: codec).
public final class Profiler {
    private static final Profiler INSTANCE = new Profiler();
    private volatile String codec;

    public static Profiler b() {
        return INSTANCE;
    }

    public void d(String videoCodec) {
        codec = videoCodec;
    }
}
