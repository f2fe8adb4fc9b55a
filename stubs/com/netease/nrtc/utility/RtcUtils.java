package com.netease.nrtc.utility;

import com.netease.nrtc.video.engine.VideoSize;

import java.util.Collection;

// Stand-in for the SDK's publish helpers. Video types: 0 high, 1 low, 2 tiny.
public final class RtcUtils {
    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isInvalidVideoType(int type) {
        return type < 0 || type > 2;
    }

    /** A quarter of each side, kept even. */
    public static VideoSize tinySizeOf(VideoSize size) {
        return new VideoSize(size.width / 4 & ~1, size.height / 4 & ~1, size.frameRate);
    }
}
