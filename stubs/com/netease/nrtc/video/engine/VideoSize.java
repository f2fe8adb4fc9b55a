package com.netease.nrtc.video.engine;

// Stand-in for the video engine's frame size; a, b and c are width, height and frame rate.
public class VideoSize {
    public final int width;
    public final int height;
    public final int frameRate;
    public final int a;
    public final int b;
    public final int c;

    public VideoSize(int width, int height, int frameRate) {
        this.width = a = width;
        this.height = b = height;
        this.frameRate = c = frameRate;
    }
}
