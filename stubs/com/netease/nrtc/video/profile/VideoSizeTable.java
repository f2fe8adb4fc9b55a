package com.netease.nrtc.video.profile;

import com.netease.nrtc.video.engine.VideoSize;

// Stand-in for the SDK's resolution table: index 0 (160x120) up to 7 (1920x1080), at 15 fps.
public final class VideoSizeTable {
    static final int[][] SIZES = {{160, 120}, {176, 144}, {320, 240}, {480, 360}, {640, 480}, {960, 540},
            {1280, 720}, {1920, 1080}};

    public static VideoSize sizeOf(int resolution) {
        int[] size = SIZES[Math.max(0, Math.min(resolution, SIZES.length - 1))];
        return new VideoSize(size[0], size[1], 15);
    }

    /** The largest index whose area fits in width x height. */
    public static int indexOf(int width, int height) {
        int index = 0;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i][0] * SIZES[i][1] <= width * height) {
                index = i;
            }
        }
        return index;
    }
}
