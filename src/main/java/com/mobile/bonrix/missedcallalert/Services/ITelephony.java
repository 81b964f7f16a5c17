/*
 * Declares two call-control operations: ending the current call and answering a ringing one.
 */
package com.mobile.bonrix.missedcallalert.Services;

public interface ITelephony {
    boolean endCall();
    void answerRingingCall();
}
