package com.netease.nrtc.base;

// Stand-in for the SDK's small callback types.
public final class Callbacks {
    public interface LongCallback {
        void a(long value);
    }
}
