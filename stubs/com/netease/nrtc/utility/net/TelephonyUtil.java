package com.netease.nrtc.utility.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.nrtc.internal.NetTypes;

// Stand-in for the SDK's network type probe (codes of NetTypes).
public final class TelephonyUtil {
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetTypes.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetTypes.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetTypes.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NetTypes.MOBILE;
            default:
                return NetTypes.UNKNOWN;
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }
}
