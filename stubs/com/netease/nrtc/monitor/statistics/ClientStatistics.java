package com.netease.nrtc.monitor.statistics;

// Stand-in for the SDK's bitrates granted to one published video type.
public class ClientStatistics {
    public int bitrate;
    public int lowBitrate;
}
