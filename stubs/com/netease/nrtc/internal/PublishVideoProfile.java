package com.netease.nrtc.internal;

// Stand-in for the SDK's profile of one published video type.
public class PublishVideoProfile {
    public final int type;
    public final int width;
    public final int height;
    public final int frameRate;

    public PublishVideoProfile(int type, int width, int height, int frameRate) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
