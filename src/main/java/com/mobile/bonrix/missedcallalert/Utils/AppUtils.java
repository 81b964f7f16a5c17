/*
 * Holds shared string constants: a CRM endpoint template, the preference key names that Prefrence
 * reads and writes, a default SMS text, and two ways to get a version string.
 */
package com.mobile.bonrix.missedcallalert.Utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {


    public static String BASEURL = "http://crm.example";


    /**
     * Contains the literal tokens <mobileNo> and <entryDate>, which stay in the string unless a
     * caller replaces them before sending.
     */
    public static String sendMissedCallDetails = BASEURL + "/crmapp?mobileNo=<mobileNo>&categoryName=Mobile_App&entryDate=<entryDate>&tallyCalle=agent1&autoDial=0";

    public static String CALL_TIME = "5000";
    public static String SmsUrl = "";

    public static String APP_STATUS = "app_status";
    public static String APP_TEXTSMS_STATUS = "textsmsstatus";
    public static String APP_WEBSMS_STATUS = "websmsstatus";
    public static String APP_SMSTEMPLATE = "smstemplate";
    public static String APP_WEBSMSURL = "smsurl";
    public static String APP_LEADURL = "leadurl";
    public static String APP_CALLTIME = "calltime";

    public static String APP_SMS = "ThankYou For Calling Us, We will contact You Soon! From: Acme Apps.";

    /**
     * Reads versionName of the installed package from the PackageManager; it throws
     * NameNotFoundException if the package lookup fails.
     */
    public static String getAppVersion(Activity activity) throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        return pInfo.versionName;
    }

    /**
     * Returns a fixed string that does not depend on what is installed; MainActivity compares the
     * scraped store version against this value.
     */
    public static String getReleasedAppVersion() {

        return "1.3";
    }
}
