/*
 * Stand-in for SoulPermission's CheckRequestPermissionsListener (not served; the library's package
 * is spelled "callbcak"): told that all permissions are granted, or which ones are refused.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
