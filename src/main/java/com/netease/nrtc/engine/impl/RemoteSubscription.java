package com.netease.nrtc.engine.impl;

/** What one remote user publishes and which of its video types is subscribed here (-1: none). */
class RemoteSubscription {
    private final long uid;
    private volatile int[] publishTypes;
    private volatile int subscribeType = -1;

    RemoteSubscription(long uid) {
        this.uid = uid;
    }

    long getUid() {
        return uid;
    }

    int[] getSubscribeTypes() {
        return publishTypes;
    }

    void setPublishTypes(int[] types) {
        publishTypes = types;
    }

    int getSubscribeType() {
        return subscribeType;
    }

    void setSubscribeType(int type) {
        subscribeType = type;
    }

    boolean isVideoSubscribed() {
        return subscribeType != -1;
    }

    /** The subscribed type is among the types the user publishes. */
    boolean isReady() {
        int[] types = publishTypes;
        if (types != null && subscribeType != -1) {
            for (int type : types) {
                if (type == subscribeType) {
                    return true;
                }
            }
        }
        return false;
    }
}
