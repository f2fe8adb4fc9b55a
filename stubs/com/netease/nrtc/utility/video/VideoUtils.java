package com.netease.nrtc.utility.video;

// Stand-in for the SDK's orientation helpers: codes 0 to 3 are quarter turns.
public final class VideoUtils {
    private static volatile long lastOrientationChange;

    public static int convertOrientation(int orientation) {
        return (orientation & 3) * 90;
    }

    public static int offsetToDegrees(int offset) {
        return convertOrientation(offset);
    }

    /** Marks the time of the last orientation change. */
    public static void onOrientationChanged() {
        lastOrientationChange = System.currentTimeMillis();
    }
}
