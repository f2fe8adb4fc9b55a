package com.netease.nrtc.engine.rawapi;

import android.opengl.EGLContext;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

// Stand-in for the SDK's public engine API: the calls an application makes on the engine.
public abstract class IRtcEngine {
    /** Build code of this engine; the native layer must report the same one. */
    public static int versionCode() {
        return 4920;
    }

    public abstract RtcParameters getParameters(RtcParameters keys);
    public abstract boolean isAutoPublishVideo();
    public abstract boolean isAutoSubscribeAudio();
    public abstract boolean isAutoSubscribeVideo();
    public abstract boolean isMicrophoneMute();
    public abstract boolean isSpeakerphoneOn();
    public abstract boolean localAudioStreamMuted();
    public abstract boolean localVideoStreamMuted();
    public abstract boolean remoteAudioStreamMuted(long uid);
    public abstract boolean remoteVideoStreamMuted(long userId);
    public abstract int disableVideo();
    public abstract int dispose();
    public abstract int enableVideo();
    public abstract int getRole();
    public abstract int joinChannel(RtcConfig config, long type);
    public abstract int leaveChannel();
    public abstract int muteLocalAudioStream(boolean mute);
    public abstract int muteLocalVideoStream(boolean mute);
    public abstract int muteRemoteAudioStream(long uid, boolean mute);
    public abstract int muteRemoteVideoStream(long uid, boolean mute);
    public abstract int pauseAudioMixing();
    public abstract int playAudioEffect(int effectID, int loopback, boolean sendEnabled, float volume);
    public abstract int publishVideo();
    public abstract int pushExternalAudioData(byte[] data, int sampleNum, int sampleRate, int channels, int bytesPerSample, boolean isVad);
    public abstract int pushExternalAudioMixingStream(byte[] data, int offset, int length, int position);
    public abstract int resumeAudioMixing();
    public abstract int seekAudioMixing(long timeInMs);
    public abstract int setAudioMixingPlaybackVolume(float volume);
    public abstract int setAudioMixingSendVolume(float volume);
    public abstract int setAutoPublish(boolean autoPub, boolean autoSub);
    public abstract int setChannelProfile(int route);
    public abstract int setExternalAudioMixingStream(boolean enabled, boolean asSource, boolean asSink);
    public abstract int setExternalAudioSource(boolean enable);
    public abstract int setLocalVideoSimulcastModel(int mode);
    public abstract int setMicrophoneMute(boolean mute);
    public abstract int setPlayCapturedAudioVolume(float volume);
    public abstract int setPublishFallbackOption(int option);
    public abstract int setRole(int role);
    public abstract int setSpeakerphoneOn(boolean on);
    public abstract int setVideoQualityStrategy(int strategy);
    public abstract int setupLocalVideoRenderer(IVideoRender render, int renderMode, boolean mirror);
    public abstract int setupRemoteVideoRenderer(IVideoRender render, long uid, int renderMode, boolean mirror);
    public abstract int setupVideoCapturer(IVideoCapturer videoCapturer);
    public abstract int startAVRecording(long uid);
    public abstract int startAudioMixing(String file, boolean loopback, boolean sendEnabled, int cycles, float volume);
    public abstract int startAudioRecording();
    public abstract int startAudioRecording(int audioSource);
    public abstract int startPlayCapturedAudio();
    public abstract int startVideoPreview();
    public abstract int stopAVRecording(long uid);
    public abstract int stopAudioMixing();
    public abstract int stopAudioRecording();
    public abstract int stopPlayAudioEffect(int effectID);
    public abstract int stopPlayCapturedAudio();
    public abstract int stopVideoPreview();
    public abstract int subscribeActiveAudio();
    public abstract int subscribeVideo(long uid, int type);
    public abstract int takeSnapshot(long uid);
    public abstract int unpublishVideo();
    public abstract int unsubscribeActiveAudio();
    public abstract int unsubscribeVideo(long uid);
    public abstract int updateSharedEGLContext(EGLContext context);
    public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context);
    public abstract void preloadAudioEffect(int effectID, String filePath);
    public abstract void selectAudioDevice(int device);
    public abstract void setAsMainArea(long uid, IRtcRoomServerHandler callback);
    public abstract void setParameters(RtcParameters parameters);
}
