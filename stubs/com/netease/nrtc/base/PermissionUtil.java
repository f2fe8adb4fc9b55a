package com.netease.nrtc.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

// Stand-in for the SDK's runtime permission checks.
public final class PermissionUtil {
    private static boolean granted(Context context, String permission) {
        return context != null && context.checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Wake and Wi-Fi locks need WAKE_LOCK. */
    public static boolean g(Context context) {
        return granted(context, Manifest.permission.WAKE_LOCK);
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
