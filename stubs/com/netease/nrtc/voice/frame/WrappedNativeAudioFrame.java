package com.netease.nrtc.voice.frame;

// Stand-in for the voice engine's PCM frame handed between the voice and media engines.
public class WrappedNativeAudioFrame {
    public final byte[] data;
    public final int samples;
    public final int sampleRate;
    public final int channels;

    public WrappedNativeAudioFrame(byte[] data, int samples, int sampleRate, int channels) {
        this.data = data;
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
