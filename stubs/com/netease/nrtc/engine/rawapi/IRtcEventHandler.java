package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Set;

// Stand-in for the SDK's public event callback: the application overrides the events it handles.
public interface IRtcEventHandler {
    default void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {}
    default void onLeaveChannel(SessionStats stats) {}
    default void onSessionStats(SessionStats stats) {}
    default void onCallEstablished() {}
    default void onDisconnectServer(int reason) {}
    default void onUserJoined(long uid) {}
    default void onUserLeave(long uid, RtcStats stats, int reason) {}
    default void onProtocolIncompatible(int status) {}
    default void onLiveEvent(int event) {}
    default void onNetworkQuality(long uid, int quality, NetStats stats) {}
    default void onConnectionTypeChanged(int type) {}
    default void onDeviceEvent(int code, String desc) {}
    default void onAudioDeviceChanged(int device, Set<Integer> devices, boolean preempted) {}
    default void onFirstVideoFrameAvailable(long uid) {}
    default void onFirstVideoFrameRendered(long uid) {}
    default void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation) {}
    default void onVideoFpsReported(long uid, int fps) {}
    default void onTakeSnapshotResult(long uid, boolean success, String file) {}
    default void onVideoCapturerStarted(boolean success) {}
    default void onVideoCapturerStopped() {}
    default boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] result, VideoFilterParameter parameter) { return false; }
    default boolean onVideoFrameFilter(com.netease.nrtc.sdk.common.VideoFrame frame, boolean maybeDualInput) { return false; }
    default boolean onAudioFrameFilter(AudioFrame frame) { return true; }
    default void onReportSpeaker(int count, long[] uids, int[] volumes, int selfVolume) {}
    default void onAudioMixingEvent(int event) {}
    default void onAudioMixingProgressUpdated(long currentMs, long totalMs) {}
    default void onAudioEffectPreload(int effectId, int result) {}
    default void onAudioEffectPlayEvent(int effectId, int event) {}
    default void onLowStorageSpaceWarning(long availableSize) {}
    default void onAVRecordingStart(long uid, String file) {}
    default void onAVRecordingCompletion(long uid, String file) {}
    default void onAudioRecordingStart(String file) {}
    default void onAudioRecordingCompletion(String file) {}
    default void onPublishVideoResult(int result) {}
    default void onUnpublishVideoResult(int result) {}
    default void onSubscribeVideoResult(long uid, int videoType, int result) {}
    default void onUnsubscribeVideoResult(long uid, int videoType, int result) {}
    default void onRemotePublishVideo(long uid, int[] videoTypes) {}
    default void onRemoteUnpublishVideo(long uid) {}
    default void onSubscribeAudioResult(int result) {}
    default void onUnsubscribeAudioResult(int result) {}
}
