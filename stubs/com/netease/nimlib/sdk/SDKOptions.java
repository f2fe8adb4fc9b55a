// Stand-in for the IM SDK's start-up options.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public static final SDKOptions DEFAULT = new SDKOptions();

    public MixPushConfig mixPushConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    /**
     * False by default in this stub, unlike the SDK, where it defaults to true.
     */
    public boolean preloadAttach;
    public UserInfoProvider userInfoProvider;
}
