package com.netease.nrtc.utility;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.engine.rawapi.RtcConfig;

// Stand-in for the SDK's join configuration check.
public final class ConfigValidator {
    public static void validate(RtcConfig config) throws IllegalArgumentException {
        Checks.checkArgument(config.userId != 0, "uid can not be 0");
        Checks.checkArgument(config.channel != 0, "channel can not be 0");
        Checks.checkArgument(config.encryptToken != null, "encrypt token is null");
    }
}
