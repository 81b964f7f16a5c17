/*
 * Checks one PermissionEnum against the context's current grants. PermissionManager.ask uses it to
 * split held permissions from those it must request.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Whether the permission is held now.
     */
    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
