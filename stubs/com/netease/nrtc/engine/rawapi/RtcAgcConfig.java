package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's AGC settings; a null field keeps the current setting.
public class RtcAgcConfig {
    public Integer mode;
    public Boolean limiterEnabled;
    public Integer compressionGainDb;
    public Integer targetLevelDbfs;
}
