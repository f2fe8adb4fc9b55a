package com.netease.nrtc.base.annotation;

// Stand-in for the SDK's parameter access levels; PROTECTED also admits the internal keys.
public enum Privilege {
    PUBLIC, PROTECTED
}
