package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's audio codec ids; codecs 1 to 6 are built in.
public final class RtcAudioCodec {
    public static boolean isSupported(int codec) {
        return codec >= 1 && codec <= 6;
    }
}
