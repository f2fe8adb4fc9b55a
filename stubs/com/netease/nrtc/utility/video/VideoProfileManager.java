package com.netease.nrtc.utility.video;

import com.netease.nrtc.base.Resolution;

// Stand-in for the SDK's per-type video profile table: resolution and granted bitrate of the
// high (0), low (1) and tiny (2) streams.
public final class VideoProfileManager {
    private static final VideoProfileManager INSTANCE = new VideoProfileManager();
    private final Resolution[] resolutions = {new Resolution(640, 480), new Resolution(320, 240), new Resolution(160, 120)};
    private final int[] bitrates = new int[3];

    public static VideoProfileManager getInstance() {
        return INSTANCE;
    }

    public Resolution getResolution(int type) {
        return resolutions[type];
    }

    public synchronized void setBitrate(int bitrate, int type) {
        bitrates[type] = bitrate;
    }
}
