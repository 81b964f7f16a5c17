/*
 * Delivers a permission request's outcome as four lists: granted, denied, denied forever and
 * asked. SplashActivity decides whether to prompt using only the asked and denied lists.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
