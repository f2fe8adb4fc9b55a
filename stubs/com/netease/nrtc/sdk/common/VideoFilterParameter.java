package com.netease.nrtc.sdk.common;

// Stand-in for the SDK's frame filter options.
public class VideoFilterParameter {
    public boolean mirror;
}
