package com.netease.nrtc.sdk.audio;

// Stand-in for the SDK's PCM frame handed to the audio frame filter.
public class AudioFrame {
    public byte[] data;
    public int samplesPerChannel;
    public int channels;
    public int samplesPerSec;
}
