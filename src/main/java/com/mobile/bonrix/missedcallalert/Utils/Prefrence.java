/*
 * Persists the app's settings in one private SharedPreferences file and reads them back, with one
 * save/get pair per setting. Each save reopens the file, writes a single key and commits it
 * synchronously. Each get returns "" when the key was never written, so MainActivity shows
 * unchecked boxes and empty fields on first run. Key names come from AppUtils's public, non-final
 * static fields. A value saved earlier is found only while the field used as its key keeps the
 * same text.
 */
package com.mobile.bonrix.missedcallalert.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the "MyPref" preferences file in private mode. Every value, flags
 * included, is stored as a String.
 */
public class Prefrence {

    /**
     * Reassigned on every call, so it only holds the preferences object fetched by the most recent
     * save or get; no method depends on a value left by an earlier call.
     */
    public static SharedPreferences mPrefs;


    /**
     * Saves the app status flag; MainActivity passes "true" or "false" from the deactivate
     * checkbox. commit() writes synchronously, and its boolean success result is ignored.
     */
    public static void SaveApplicationStatus(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_STATUS, result);
        editor.commit();
    }

    /**
     * Returns "" when nothing was saved yet; MainActivity trims the value and compares it
     * case-insensitively with "True", so a missing key reads as unchecked.
     */
    public static String getApplicationStatus(Context mContext) {

        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_STATUS, "");
    }


    /**
     * Stores the text-SMS flag as a string, in the same way as SaveApplicationStatus.
     */
    public static void SaveTextSMSStatus(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_TEXTSMS_STATUS, result);
        editor.commit();
    }

    public static String getTextSMSStatus(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_TEXTSMS_STATUS, "");
    }


    /**
     * Stores the web-SMS flag as a string; getWebSMSStatus returns "" when the flag was never
     * saved.
     */
    public static void SaveWebSMSStatus(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_WEBSMS_STATUS, result);
        editor.commit();
    }

    public static String getWebSMSStatus(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_WEBSMS_STATUS, "");
    }


    /**
     * Stores the SMS template exactly as passed; the only caller trims it first and refuses an
     * empty field, though all-space input arrives here as "".
     */
    public static void SaveSMSTemplate(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_SMSTEMPLATE, result);
        editor.commit();
    }

    public static String getSMSTemplate(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_SMSTEMPLATE, "");
    }


    /**
     * Reads and writes under whatever key AppUtils.SmsUrl holds, not APP_WEBSMSURL, so the save
     * and the get stay paired only while that mutable field is unchanged.
     */
    public static void SaveWEBSMSURL(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.SmsUrl, result);
        editor.commit();
    }

    public static String getWEBSMSURL(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.SmsUrl, "");
    }


    /**
     * Stores the lead URL with no format check; MainActivity only requires the field to be
     * non-empty.
     */
    public static void SaveLeadURL(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_LEADURL, result);
        editor.commit();
    }

    public static String getLeadURL(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_LEADURL, "");
    }


    /**
     * Stores the call time as text; nothing here parses it, so a non-numeric entry is saved as
     * typed.
     */
    public static void SaveCallTime(Context mContext, String result) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(AppUtils.APP_CALLTIME, result);
        editor.commit();
    }

    public static String getCallTime(Context mContext) {
        mPrefs = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        return mPrefs.getString(AppUtils.APP_CALLTIME, "");
    }


}
