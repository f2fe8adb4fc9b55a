package com.netease.nrtc.video.render;

// Stand-in for the SDK's render target: a view that shows one user's video.
public interface IVideoRender {
    boolean isAttachedToSession();

    long getAttachedSession();
}
