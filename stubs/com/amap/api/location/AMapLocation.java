/*
 * Stand-in for AMap location's AMapLocation (not served): a fix with its city, or an error code
 * (0 means a fix) and its reason.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city;
    int errorCode;
    String errorInfo = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("amap");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
