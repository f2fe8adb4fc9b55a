package com.zendabex.android.errands.unitdemo.location.helper;

/**
 * The IM location helper. MainActivity keeps a field of this type and never sets it; locations come from
 * MapLocationHelper.
 */
public class NimLocationManager {
}
