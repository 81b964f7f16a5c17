/*
 * Maps the two runtime permissions the app requests to their manifest names. toString gives that
 * name for requests and checks, and fromManifestPermission maps a name back.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

import android.Manifest;

/**
 * The permissions the app asks for, each with its Android permission name.
 */
public enum PermissionEnum {
    CALL_PHONE(Manifest.permission.CALL_PHONE),
    SEND_SMS(Manifest.permission.SEND_SMS);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return permission;
    }

    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) {
                return permissionEnum;
            }
        }
        // Any name other than the two listed gives null rather than an exception.
        return null;
    }
}
