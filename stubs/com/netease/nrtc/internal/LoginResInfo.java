package com.netease.nrtc.internal;

// Stand-in for the native engine's login result (200 success, 101 timeout).
public class LoginResInfo {
    private final long result;
    private final String appTag;
    private final boolean highQualityAudio;
    private final String audioFile;
    private final String videoFile;

    public LoginResInfo(long result, String appTag, boolean highQualityAudio, String audioFile, String videoFile) {
        this.result = result;
        this.appTag = appTag;
        this.highQualityAudio = highQualityAudio;
        this.audioFile = audioFile;
        this.videoFile = videoFile;
    }

    public long getResult() { return result; }
    public String getAppTag() { return appTag; }
    public boolean isHighQualityAudio() { return highQualityAudio; }
    public String getAudioFile() { return audioFile; }
    public String getVideoFile() { return videoFile; }

    @Override
    public String toString() {
        return "LoginResInfo{result=" + result + ", appTag=" + appTag + ", hq=" + highQualityAudio + "}";
    }
}
