package com.netease.nrtc.utility;

import android.net.Uri;

// Stand-in for the SDK's server address checks.
public final class AddressUtils {
    /** Nothing is cached between engines, so there is nothing to reset. */
    public static void a() {
    }

    /** An http or https URL with a host. */
    public static boolean a(String address) {
        if (address == null) {
            return false;
        }
        Uri uri = Uri.parse(address);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
    }
}
