package com.netease.nrtc.sdk.common.statistics;

// Stand-in for the SDK's network quality figures of one user.
public class NetStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
