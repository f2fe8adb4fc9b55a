package com.netease.nrtc.utility.events;

// Stand-in for the SDK's status event source: the listener learns that a published video type
// may be re-profiled (the last flag says the change is to be applied).
public final class EventSource {
    public interface Listener {
        void onChange(boolean first, boolean second, boolean apply, int videoType);
    }
}
