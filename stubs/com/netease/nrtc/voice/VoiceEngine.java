package com.netease.nrtc.voice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.stats.AudioConfigStats;
import com.netease.nrtc.stats.AudioStats;
import com.netease.nrtc.voice.device.manager.AudioDeviceManager;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.nrtc.voice.params.VoiceSendConfig;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

// Stand-in for the native voice engine: keeps the per-user channel, receive and playout state,
// the send state, mute flags, mixing and effects, and reports mixing and effect events to its
// listener on the main looper. External audio pushed while sending is handed on as frames.
public class VoiceEngine {
    /** Mixing event codes: the file cannot be read, or mixing has finished. */
    static final int MIXING_FILE_ERROR = 1;
    static final int MIXING_FINISHED = 3;

    private final VoiceEventListener listener;
    private final AudioDeviceManager.AudioDeviceListener deviceListener;
    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Long> channels = new HashSet<>();
    private final Set<Long> receiving = new HashSet<>();
    private final Set<Long> playing = new HashSet<>();
    private AudioEffectLoader effectLoader;
    private VoiceSendConfig sendConfig;
    private boolean initialized;
    private boolean sending;
    private boolean localMuted;
    private boolean externalCapture;
    private boolean externalSource;
    private boolean frameFilter;
    private boolean reportSpeaker;
    private boolean playCaptured;
    private String mixingFile;
    private boolean mixingPaused;
    private long mixingPositionMs;
    private int device = -1;

    public VoiceEngine(Context context, VoiceEventListener listener, AudioDeviceManager.AudioDeviceListener deviceListener,
                       String dumpDir) {
        this.listener = listener;
        this.deviceListener = deviceListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The native instance is created with the object. */
    public boolean a() {
        return true;
    }

    /** Fills the volumes of the given users; returns how many are playing. */
    public synchronized int a(long[] uids) {
        int count = 0;
        for (long uid : uids) {
            if (playing.contains(uid)) {
                count++;
            }
        }
        return count;
    }

    /** The audio device changed. */
    public synchronized void a(int device, int reason) {
        this.device = device;
    }

    public AudioConfigStats m() {
        return AudioConfigStats.obtain();
    }

    public AudioStats n() {
        return AudioStats.obtain();
    }

    public synchronized boolean init(boolean highQuality) {
        initialized = true;
        return true;
    }

    public boolean isHighQualitySupported() {
        return true;
    }

    public synchronized void stop() {
        sending = false;
        playing.clear();
        receiving.clear();
        mixingFile = null;
    }

    public synchronized void release() {
        stop();
        channels.clear();
        initialized = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setInputMode(int mode) {
    }

    public void setOutputMode(int mode) {
    }

    public void setProcessDumpFlag(int flag) {
    }

    public void adjustPlaybackSignalVolume(int volume) {
    }

    public void adjustCapturedSignalVolume(int volume) {
    }

    public void setAgcLimiterEnabled(boolean enabled) {
    }

    public void setAgcCompressionGainDb(int db) {
    }

    public void setAgcTargetLevelDbfs(int dbfs) {
    }

    public void setFarEndAgcLimiterEnabled(boolean enabled) {
    }

    public void setFarEndAgcCompressionGainDb(int db) {
    }

    public void setFarEndAgcTargetLevelDbfs(int dbfs) {
    }

    public synchronized void createChannel(long uid) {
        channels.add(uid);
    }

    public synchronized void deleteChannel(long uid) {
        channels.remove(uid);
        receiving.remove(uid);
        playing.remove(uid);
    }

    public synchronized void resetChannel(long uid) {
        receiving.remove(uid);
        playing.remove(uid);
    }

    public synchronized void removeRemoteUser(long uid) {
        deleteChannel(uid);
    }

    public synchronized void startReceiving(long uid) {
        if (!channels.contains(uid)) {
            throw new IllegalStateException("no voice channel for " + uid);
        }
        receiving.add(uid);
    }

    public synchronized void stopReceiving(long uid) {
        receiving.remove(uid);
    }

    public synchronized void startPlayout(long uid) {
        if (receiving.contains(uid)) {
            playing.add(uid);
        }
    }

    public synchronized void stopPlayout(long uid) {
        playing.remove(uid);
    }

    public synchronized void startAllPlayout() {
        playing.addAll(receiving);
    }

    public synchronized void stopAllPlayout() {
        playing.clear();
    }

    public synchronized boolean isPlaying(long uid) {
        return playing.contains(uid);
    }

    /** Links a user's audio stream; only users with a channel can be linked. */
    public synchronized boolean linkRemote(long uid, long ssrc) {
        return ssrc == 0 || channels.contains(uid);
    }

    /** Audience members never send. */
    public synchronized boolean shouldSend(long ssrc, boolean audience) {
        return sending && !audience;
    }

    public synchronized void applySendConfig(VoiceSendConfig config) {
        sendConfig = config;
    }

    public synchronized boolean startSend(int device, VoiceSendConfig config) {
        if (!initialized) {
            return false;
        }
        sendConfig = config;
        sending = true;
        return true;
    }

    public synchronized boolean stopSend() {
        sending = false;
        return true;
    }

    public synchronized void setExternalCapture(boolean external) {
        externalCapture = external;
    }

    public synchronized boolean isExternalCapture() {
        return externalCapture;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localMuted = mute;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localMuted;
    }

    public int setMicrophoneMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
        return 0;
    }

    public boolean isMicrophoneMute() {
        return audioManager.isMicrophoneMute();
    }

    public synchronized boolean setExternalAudioSource(boolean enable) {
        externalSource = enable;
        return true;
    }

    /** Sends 16-bit PCM from the application in place of the microphone. */
    public int pushExternalAudioData(byte[] data, int samples, int sampleRate, int channels, int bytesPerSample,
                                     boolean vad) {
        synchronized (this) {
            if (!externalSource || !sending) {
                return -1;
            }
            if (localMuted) {
                return 0;
            }
        }
        return listener.onPushAudioFrame(0, new WrappedNativeAudioFrame(data, samples, sampleRate, channels));
    }

    public synchronized void setAudioFrameFilter(boolean enable) {
        frameFilter = enable;
    }

    public synchronized boolean getAudioFrameFilter() {
        return frameFilter;
    }

    public synchronized void setReportSpeaker(boolean enable) {
        reportSpeaker = enable;
    }

    public synchronized boolean isReportSpeaker() {
        return reportSpeaker;
    }

    public synchronized int startAudioMixing(String file, boolean loopback, boolean send, int cycles, float volume) {
        if (!new File(file).canRead()) {
            handler.post(() -> listener.onAudioMixingEvent(MIXING_FILE_ERROR));
            return -1;
        }
        mixingFile = file;
        mixingPaused = false;
        mixingPositionMs = 0;
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingFile == null) {
            return -1;
        }
        mixingFile = null;
        handler.post(() -> listener.onAudioMixingEvent(MIXING_FINISHED));
        return 0;
    }

    public synchronized void pauseAudioMixing() {
        mixingPaused = mixingFile != null;
    }

    public synchronized void resumeAudioMixing() {
        mixingPaused = false;
    }

    public synchronized int seekAudioMixing(long positionMs) {
        if (mixingFile == null) {
            return -1;
        }
        mixingPositionMs = positionMs;
        final long position = positionMs;
        final long length = new File(mixingFile).length();
        handler.post(() -> listener.onAudioMixingProgressUpdated(new AudioMixing(position, length)));
        return 0;
    }

    public synchronized int setAudioMixingPlaybackVolume(float volume) {
        return mixingFile == null ? -1 : 0;
    }

    public synchronized int setAudioMixingSendVolume(float volume) {
        return mixingFile == null ? -1 : 0;
    }

    public synchronized void setAudioEffectLoader(AudioEffectLoader loader) {
        effectLoader = loader;
    }

    /** An effect plays at once (there is no audio device) and reports its end. */
    public synchronized int playAudioEffect(int effectId, int loopback, boolean send, float volume) {
        if (effectLoader == null || !effectLoader.isLoaded(effectId)) {
            return -1;
        }
        handler.post(() -> listener.onAudioEffectPlayEvent(effectId, 0));
        return 0;
    }

    public synchronized int stopAudioEffect(int effectId) {
        return effectLoader != null && effectLoader.isLoaded(effectId) ? 0 : -1;
    }

    public synchronized int startPlayCapturedAudio() {
        playCaptured = true;
        return 0;
    }

    public synchronized int stopPlayCapturedAudio() {
        playCaptured = false;
        return 0;
    }

    public synchronized int setPlayCapturedAudioVolume(float volume) {
        return playCaptured ? 0 : -1;
    }

    public synchronized int setExternalAudioMixingStream(boolean asSource, boolean asSink) {
        return 0;
    }

    /** The application's stream is mixed into what is sent. */
    public synchronized int pushExternalAudioMixingStream(byte[] data, int offset, int length, int position) {
        return sending ? 0 : -1;
    }
}
