// Stand-in for the audio/video call kit's user profile provider.
package com.netease.nim.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public abstract class IUserInfoProvider {
    public abstract UserInfo getUserInfo(String account);

    public abstract String getUserDisplayName(String account);
}
