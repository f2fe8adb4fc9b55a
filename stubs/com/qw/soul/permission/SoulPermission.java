/*
 * Stand-in for SoulPermission (not served), a runtime-permission helper: checks each permission
 * against the running application and reports all granted or the refused ones. It shows no system
 * prompt (a device dialog cannot be had here), so a refused permission stays refused.
 */
package com.qw.soul.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        Context context = currentApplication();
        List<Permission> all = new ArrayList<>();
        List<Permission> refused = new ArrayList<>();
        for (String name : permissions.getPermissionNames()) {
            Permission permission = new Permission(name, ContextCompat.checkSelfPermission(context, name));
            all.add(permission);
            if (permission.grantResult != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all.toArray(new Permission[0]));
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }

    /** The running Application, so callers need not hand one in. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
