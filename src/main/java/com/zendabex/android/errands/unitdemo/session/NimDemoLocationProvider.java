package com.zendabex.android.errands.unitdemo.session;

import com.netease.nim.uikit.api.LocationProvider;

/**
 * The UI kit's location provider. The app sends no location messages, so it provides nothing.
 */
public class NimDemoLocationProvider implements LocationProvider {
}
