package com.netease.nrtc.internal;

// Stand-in for the SDK's connect flag packing: the adapt mode sits in bits 8 to 15.
public final class ConnectFlags {
    public static long encode(int mode) {
        return (long) (mode & 0xff) << 8;
    }

    public static int decode(long flags) {
        return (int) (flags >> 8) & 0xff;
    }
}
