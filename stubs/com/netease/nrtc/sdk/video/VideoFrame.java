package com.netease.nrtc.sdk.video;

// Stand-in for the SDK's video frame handed to the frame filter.
public class VideoFrame {
    public final byte[] data;
    public final int width;
    public final int height;
    public final int rotation;

    public VideoFrame(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
