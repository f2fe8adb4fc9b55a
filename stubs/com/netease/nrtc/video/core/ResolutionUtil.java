package com.netease.nrtc.video.core;

import com.netease.nrtc.video.profile.VideoSizeTable;

// Stand-in for the SDK's size to resolution index mapping.
public final class ResolutionUtil {
    public static int fromSize(int width, int height) {
        return VideoSizeTable.indexOf(width, height);
    }
}
