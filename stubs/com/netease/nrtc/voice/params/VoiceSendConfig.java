package com.netease.nrtc.voice.params;

// Stand-in for the voice engine's send format.
public class VoiceSendConfig {
    public int codec;
    public int sampleRate;
    public int channelCount;
    public int frameSize;
    public int audioMode;
}
