package com.zendabex.android.errands.unitdemo.mixpush;

import com.netease.nim.uikit.api.CustomPushContentProvider;

/**
 * Custom push text for sent messages. The actions put their push text in the messages themselves, so
 * this adds none.
 */
public class DemoPushContentProvider implements CustomPushContentProvider {
}
