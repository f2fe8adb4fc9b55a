package com.netease.nrtc.sdk.common.statistics;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the SDK's call statistics: state 0 while running, 1 once the call has ended.
public class SessionStats {
    public static class SimulcastVideo {
        public int videoType;
        public int txVideoEncodedBitrate;
        public int txVideoEncodedFrameRate;
        public int txVideoSkipFrameRate;
    }

    public int sessionState;
    public long duration;
    public List<SimulcastVideo> simulcastVideos = new ArrayList<>();
}
