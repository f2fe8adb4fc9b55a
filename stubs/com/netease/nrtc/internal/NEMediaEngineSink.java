package com.netease.nrtc.internal;

import com.netease.nrtc.engine.impl.EngineListener;

// Stand-in for the native media engine's callback interface: the per-packet media events on top
// of the session events of EngineListener.
public interface NEMediaEngineSink extends EngineListener {
    void onReceivedAudioSignal(long uid, long seq, long sendTime, long recvTime, long length, long lost, long jitter);

    void onSendAudioSignal(int length, int cost);

    void onReceiveVideo(byte[] data, long uid, int width, int height, int timeStamp, boolean usePerson);

    void onForceIdrFrame(long uid, int what);

    void onVideoDropFrame(int flag, int longTime, int type);

    boolean isRemoteUserReady(long uid, long audioSsrc);

    boolean shouldSendAudio(long ssrc);
}
