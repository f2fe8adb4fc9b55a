package com.netease.nrtc.utility;

// Stand-in for the SDK's video type filter: only the three publish types adapt.
public final class VideoTypeUtils {
    public static boolean isExcluded(int type) {
        return RtcUtils.isInvalidVideoType(type);
    }
}
