/*
 * Carries one missed-call row that GcmMessageDataSource.get builds from the number and date-time
 * columns; nothing in the class changes it after construction.
 */
package com.mobile.bonrix.missedcallalert.Model;

/**
 * One stored missed call: the caller's number and when the call came.
 */
public class MissedcallInfoModel {

    private String number;
    private String date;

    public MissedcallInfoModel(String number, String date) {
        this.number = number;
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}
