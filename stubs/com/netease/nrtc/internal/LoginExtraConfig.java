package com.netease.nrtc.internal;

// Stand-in for the SDK's login encryption settings.
public class LoginExtraConfig {
    private int encryptType;
    String encryptKey;

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
