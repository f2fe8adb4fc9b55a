// Stand-in for the IM SDK's vendor push message handler type (no vendor push arrives here, so it has no callbacks).
package com.netease.nimlib.sdk.mixpush;

public interface MixPushMessageHandler {
}
