package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's AGC modes: 0 adaptive analog, 1 adaptive digital, 2 fixed digital.
public final class RtcAgcMode {
    public static boolean isSupported(Integer mode) {
        return mode != null && mode >= 0 && mode <= 2;
    }
}
