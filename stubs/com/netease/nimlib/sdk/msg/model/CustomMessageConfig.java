// Stand-in for the IM SDK's per-message options.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory;
}
