package com.netease.nrtc.voice.session;

import com.netease.nrtc.voice.params.VoiceSendConfig;

// Stand-in for the voice engine's session settings: audio processing switches and the send
// format. Codec 4 is the call codec, 6 the live codec.
public final class VoiceSessionFactory {
    private static volatile boolean aec = true, aecSdk = true, ns = true, nsSdk = true, agc = true, agcSdk = true;
    private static volatile boolean farEndAgc;
    private static volatile int agcMode, farEndAgcMode;

    public static int getAudioCodec(boolean audience) {
        return audience ? 6 : 4;
    }

    /** High quality sends 48 kHz (stereo when published), otherwise 16 kHz mono, in 20 ms frames. */
    public static VoiceSendConfig create(int codec, int sessionParam, int audioMode, boolean highQuality,
                                         boolean publishing, boolean aecOn, boolean nsOn) {
        VoiceSendConfig config = new VoiceSendConfig();
        config.codec = codec;
        config.audioMode = audioMode;
        config.sampleRate = highQuality ? 48000 : 16000;
        config.channelCount = highQuality && publishing ? 2 : 1;
        // 20 ms frames are a fiftieth of the rate: 960 samples at 48 kHz, 320 at 16 kHz.
        config.frameSize = config.sampleRate / 50;
        return config;
    }

    public static boolean isAecEnabled() { return aec; }
    public static boolean isSdkAecPreferred() { return aecSdk; }
    public static void setAecEnabled(boolean on) { aec = on; }
    public static void setAecSdkPriority(boolean sdk) { aecSdk = sdk; }
    public static boolean isNsEnabled() { return ns; }
    public static boolean isSdkNsPreferred() { return nsSdk; }
    public static void setNsEnabled(boolean on) { ns = on; }
    public static void setNsSdkPriority(boolean sdk) { nsSdk = sdk; }
    public static boolean isAgcEnabled() { return agc; }
    public static boolean isSdkAgcPreferred() { return agcSdk; }
    public static void setAgcEnabled(boolean on) { agc = on; }
    public static void setAgcSdkPriority(boolean sdk) { agcSdk = sdk; }
    public static void setAgcMode(int mode) { agcMode = mode; }
    public static void setFarEndAgcEnabled(boolean on) { farEndAgc = on; }
    public static void setFarEndAgcMode(int mode) { farEndAgcMode = mode; }
}
