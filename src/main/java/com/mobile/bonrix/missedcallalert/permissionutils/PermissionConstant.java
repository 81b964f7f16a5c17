/*
 * Holds the shared permission key constant, fixed at 100.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

public class PermissionConstant {
    public static final int KEY_PERMISSION = 100;


}
