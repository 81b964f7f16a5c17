/*
 * Reports a permission request's outcome as the single flag allPermissionsGranted.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

public interface SimpleCallback {
    void result(boolean allPermissionsGranted);
}
