/*
 * Stand-in for SoulPermission's Permission (not served): one permission name and whether it is
 * granted (a PackageManager PERMISSION_* value).
 */
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }
}
