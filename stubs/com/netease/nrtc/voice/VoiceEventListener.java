package com.netease.nrtc.voice;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

// Stand-in for the voice engine's callback interface.
public interface VoiceEventListener {
    boolean onAudioFrameFilter(AudioFrame frame);

    void onReportSpeaker(int length, long[] uids, int[] values, int self);

    void onAudioMixingEvent(int code);

    void onAudioMixingProgressUpdated(AudioMixing mixing);

    void onAudioEffectPreload(int effectId, int error);

    void onAudioEffectPlayEvent(int effectId, int error);

    int onPushAudioFrame(long uid, WrappedNativeAudioFrame frame);

    WrappedNativeAudioFrame onPullAudioFrame(long uid, int sampleRate);
}
