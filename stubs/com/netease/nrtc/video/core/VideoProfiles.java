package com.netease.nrtc.video.core;

import android.content.Context;

// Stand-in for the SDK's video defaults per role: codec 1 (H.264) for calls, 2 for live calls;
// resolution indexes of VideoSizeTable.
public final class VideoProfiles {
    public static int defaultCodec(boolean live) {
        return live ? 2 : 1;
    }

    public static int defaultEncodeResolution(Context context, boolean live) {
        return live ? 6 : 4;
    }

    public static int defaultDecodeResolution(boolean live) {
        return live ? 6 : 4;
    }

    public static int userEncodeResolution(int quality, int defaultResolution) {
        return quality == 0 ? defaultResolution : quality;
    }
}
