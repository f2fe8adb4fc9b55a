package com.netease.nrtc.video.core;

// Stand-in for the SDK's hardware codec switches (enabled and forced: hardware; enabled only: auto).
public final class CodecSettings {
    static volatile boolean hwEncoder = true;
    static volatile boolean hwEncoderForced;
    static volatile boolean hwDecoder = true;
    static volatile boolean hwDecoderForced;

    public static void enableHardwareEncoder(boolean enable) {
        hwEncoder = enable;
    }

    public static void forceHardwareEncoder(boolean force) {
        hwEncoderForced = force;
    }

    public static void enableHardwareDecoder(boolean enable) {
        hwDecoder = enable;
    }

    public static void forceHardwareDecoder(boolean force) {
        hwDecoderForced = force;
    }
}
