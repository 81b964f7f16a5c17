/*
 * Lets the caller show its own prompt before a permission is asked again. The caller sends its
 * answer back through UserResponse.result.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

public interface AskagainCallback {
    interface UserResponse {
        void result(boolean yes);
    }

    void showRequestPermission(UserResponse response);
}
