package com.netease.nrtc.internal;

// Stand-in for the SDK's connection type codes.
public final class NetTypes {
    public static final int UNKNOWN = 0;
    public static final int WIFI = 10;
    public static final int ETHERNET = 20;
    public static final int MOBILE = 30;
    public static final int NONE = 70;

    public static String toName(int type) {
        switch (type) {
            case WIFI: return "wifi";
            case ETHERNET: return "ethernet";
            case MOBILE: return "mobile";
            case NONE: return "none";
            default: return "unknown";
        }
    }
}
