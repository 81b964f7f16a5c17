/*
 * Shows the app version, writes default values for any empty stored settings, then lets the user
 * into MainActivity only once CALL_PHONE and SEND_SMS are granted. askRequiredPermissions either
 * opens the screen at once or, on API 23 and later, asks through PermissionManager, with this
 * activity as the FullCallback and showDialog as the ask-again prompt. onRequestPermissionsResult
 * passes the system result to PermissionManager and re-checks both permissions itself before
 * calling openScreen. openScreen waits on a worker thread for up to _splashTime milliseconds, then
 * starts MainActivity and finishes. mActivity must be set before any permission call, because
 * every check and dialog uses it.
 */
package com.mobile.bonrix.missedcallalert.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.mobile.bonrix.missedcallalert.R;
import com.mobile.bonrix.missedcallalert.Utils.AppUtils;
import com.mobile.bonrix.missedcallalert.Utils.Prefrence;
import com.mobile.bonrix.missedcallalert.permissionutils.AskagainCallback;
import com.mobile.bonrix.missedcallalert.permissionutils.FullCallback;
import com.mobile.bonrix.missedcallalert.permissionutils.PermissionEnum;
import com.mobile.bonrix.missedcallalert.permissionutils.PermissionManager;
import com.mobile.bonrix.missedcallalert.permissionutils.PermissionUtils;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity implements FullCallback {
    private static final String TAG = "SplashActivity";
    /**
     * While true, the splash thread keeps counting. Setting it to false ends the wait at the next
     * 100 ms check.
     */
    protected boolean _active = true;
    /**
     * Wait length in milliseconds. The thread sleeps in 100 ms steps, so 3000 gives 30 sleeps
     * before MainActivity starts.
     */
    protected int _splashTime = 3000;
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    SharedPreferences sharedPrefs;
    String loginstatus;
    String main_url;

    String currentVersion;
    String mLatestVersionName;

    private TextView versioncode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            initComponent();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Each block writes a default only when the stored value is empty, so values changed later
        // survive relaunches. Application status starts as "False", both SMS switches start as
        // "True", and the template, URLs and call time come from AppUtils constants.
        if (Prefrence.getApplicationStatus(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveApplicationStatus(SplashActivity.this, "False");
        }
        if (Prefrence.getTextSMSStatus(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveTextSMSStatus(SplashActivity.this, "True");
        }
        if (Prefrence.getWebSMSStatus(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveWebSMSStatus(SplashActivity.this, "True");
        }

        if (Prefrence.getSMSTemplate(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveSMSTemplate(SplashActivity.this, AppUtils.APP_SMS);
        }
        if (Prefrence.getWEBSMSURL(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveWEBSMSURL(SplashActivity.this, AppUtils.SmsUrl);
        }

        if (Prefrence.getLeadURL(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveLeadURL(SplashActivity.this, AppUtils.sendMissedCallDetails);
        }
        if (Prefrence.getCallTime(SplashActivity.this).equalsIgnoreCase("")) {
            Prefrence.SaveCallTime(SplashActivity.this, AppUtils.CALL_TIME);
        }


        // Must run before askRequiredPermissions, which passes mActivity to PermissionUtils,
        // PermissionManager and the dialog builders.
        mActivity = this;
        askRequiredPermissions();

    }

    /**
     * getAppVersion can throw NameNotFoundException. onCreate catches it and only prints the
     * trace, so in that case setText is skipped and the label keeps its layout text.
     */
    private void initComponent() throws PackageManager.NameNotFoundException {
        versioncode = findViewById(R.id.versioncode);
        versioncode.setText("Version: " + AppUtils.getAppVersion(this));

    }

    private Activity mActivity;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionManager receives the raw result first. Then both permissions are checked
        // directly instead of reading the arrays, so the screen opens only when CALL_PHONE and
        // SEND_SMS are both held.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(mActivity, PermissionEnum.CALL_PHONE) &&
                PermissionUtils.isGranted(mActivity, PermissionEnum.SEND_SMS)) {
            openScreen();
        } else {
            // Without both grants this only logs, and the splash stays on screen.
            showLog("R-onRequestPermissionsResult");
        }
    }


    public void openScreen() {

        // The wait runs off the UI thread, so sleeping does not block drawing or input.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    // For example, with _splashTime 3000, waited climbs 100, 200, up to 3000 and
                    // the loop ends after 30 sleeps. If _active turns false mid-wait, waited is
                    // not increased and the loop stops at its next test.
                    while (_active && (waited < _splashTime)) {
                        sleep(100);
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Because this sits in finally, MainActivity is started even when a sleep is
                    // interrupted.
                    finish();
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        splashTread.start();
    }


    /**
     * The dialog appears only when something was asked and something was denied. If every
     * permission is granted, or none was asked, or a permission is only in the denied-forever
     * list, this method does nothing. Allow restarts the whole check through
     * askRequiredPermissions, and Exit closes the splash.
     */
    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
        boolean isAsked = !permissionsAsked.isEmpty();
        boolean isDenied = !permissionsDenied.isEmpty();
        if (isAsked && isDenied) {
            String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            askRequiredPermissions();
                        }
                    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mActivity.finish();
                }
            }).show();
        }
    }

    /**
     * There are three paths. If both permissions are held, the screen opens. On API 23 and later,
     * a runtime request goes out. Below API 23, permissions are granted at install time, so the
     * screen opens directly.
     */
    private void askRequiredPermissions() {
        if (PermissionUtils.isGranted(mActivity, PermissionEnum.CALL_PHONE) &&
                PermissionUtils.isGranted(mActivity, PermissionEnum.SEND_SMS)) {
            openScreen();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<PermissionEnum> permissions = new ArrayList<>();


            permissions.add(PermissionEnum.CALL_PHONE);
            permissions.add(PermissionEnum.SEND_SMS);

            // askagain(true) makes PermissionManager call showRequestPermission with a
            // UserResponse, which showDialog answers. callback(this) sends the final lists to
            // result().
            PermissionManager.with(mActivity)
                    .permissions(permissions)
                    .askagain(true)
                    .askagainCallback(new AskagainCallback() {
                        @Override
                        public void showRequestPermission(UserResponse response) {
                            // Display Dialog And Ask Again
                            showDialog(response);
                        }
                    })
                    .callback(this)
                    .ask();


        } else {
            openScreen();
        }
    }

    /**
     * OK reports true to PermissionManager through response.result. CANCEL reports false and also
     * finishes the splash, so the user cannot reach MainActivity without granting.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle("Permission needed")
                .setMessage("This app really need this permission to use this application, Please allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        response.result(true);
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                response.result(false);

                mActivity.finish();

            }
        })
                .show();
    }

    /**
     * Verbose-level log under the SplashActivity tag.
     */
    private void showLog(String msg) {

        Log.v(TAG, msg);
    }


}
