package com.netease.nrtc.video.profile;

// Stand-in for the SDK's video quality levels: level q > 0 is resolution index q of
// VideoSizeTable, 0 is the default (640x480); a call may go up to 720p, a live call to 1080p.
public final class VideoQuality {
    static final int DEFAULT = 4;

    public static int levelFor(int aspect, boolean live) {
        return live ? 7 : 6;
    }

    public static int limit(int quality, int max) {
        return quality == 0 ? 0 : Math.min(quality, max);
    }

    public static int toResolution(int quality, int level) {
        return Math.min(quality == 0 ? DEFAULT : quality, level);
    }
}
