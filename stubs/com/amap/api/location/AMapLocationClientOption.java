/*
 * Stand-in for AMap location's AMapLocationClientOption (not served): whether a fix must come with
 * its address (the city).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress;

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }
}
