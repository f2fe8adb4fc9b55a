package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's audio receive statistics of one call.
public class VoiceRxStatistics {
    public int freezeSessionRate;
    public int gapPacketCount;
    public int outOfDatePacketCount;
}
