package com.zendabex.android.errands.unitdemo.mixpush;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * Handles messages from the phone makers' push channels. None is configured (MIapp's push keys are
 * placeholders), so no such message arrives.
 */
public class DemoMixPushMessageHandler implements MixPushMessageHandler {
}
