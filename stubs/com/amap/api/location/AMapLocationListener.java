/*
 * Stand-in for AMap location's AMapLocationListener (not served): receives each location answer.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
