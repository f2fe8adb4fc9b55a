package com.netease.nrtc.video.engine;

// Stand-in for the video engine's receive figures of one user: c width, d height, e frame rate,
// f stalls (-1: not applicable).
public class RemoteVideoStats {
    public int c;
    public int d;
    public int e;
    public int f;
}
