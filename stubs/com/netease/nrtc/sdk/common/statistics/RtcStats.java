package com.netease.nrtc.sdk.common.statistics;

// Stand-in for the SDK's figures of one user's stay in the call (-1: not measured).
public class RtcStats {
    public long uid;
    public long duration;
    public int freezeSessionRate;
}
