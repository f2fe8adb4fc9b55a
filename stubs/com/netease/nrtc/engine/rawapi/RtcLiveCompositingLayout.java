package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's live compositing layout.
public class RtcLiveCompositingLayout {
    public int mode;
    public String extraInfo;
}
