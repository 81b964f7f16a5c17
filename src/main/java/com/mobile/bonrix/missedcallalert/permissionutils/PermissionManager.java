/*
 * Runs one runtime-permission request. with stores a fresh instance in a static field, the setters
 * configure it, and ask either reports at once to the FullCallback or hands the missing names to
 * ActivityCompat.requestPermissions. The activity must forward its permission results to
 * handleResult, which routes them to the stored instance. sort splits the answers into granted,
 * denied and denied forever, and may offer a retry through AskagainCallback before reporting.
 * fullCallback must be set before ask, since every path ends in it.
 */
package com.mobile.bonrix.missedcallalert.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions not yet held and sorts Android's answer, which the activity hands back
 * through handleResult, into granted, denied and denied forever.
 */
public class PermissionManager {

    /**
     * The request that handleResult resolves: the one made by the last call to with().
     */
    private static PermissionManager instance;

    private Activity activity;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Activity activity) {
        // Replacing the static instance means any result that arrives is resolved by the newest
        // request's settings and callbacks.
        instance = new PermissionManager();
        instance.activity = activity;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /**
     * Asks Android for the permissions not held yet; when all are held it reports at once.
     */
    public void ask() {
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<String> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (PermissionUtils.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                toAsk.add(permission.toString());
            }
        }
        if (toAsk.isEmpty()) {
            // With nothing to ask, the denied, denied-forever and asked lists are all empty.
            fullCallback.result(granted, new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
        } else {
            // The fixed request code lets handleResult ignore results from the activity's other
            // requests.
            ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), PermissionConstant.KEY_PERMISSION);
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Before the first with() call, instance is null and the result is dropped.
        if (instance != null && requestCode == PermissionConstant.KEY_PERMISSION) {
            instance.sort(permissions, grantResults);
        }
    }

    private void sort(String[] asked, int[] grantResults) {
        final ArrayList<PermissionEnum> granted = new ArrayList<>();
        final ArrayList<PermissionEnum> denied = new ArrayList<>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        final ArrayList<PermissionEnum> permissionsAsked = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(asked[i]);
            permissionsAsked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        // The retry prompt appears only when askagain is on and at least one permission is plain
        // denied; askagainCallback must then be set. If every refusal is permanent, the result
        // goes straight to the callback.
        if (askagain && !denied.isEmpty()) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean yes) {
                    if (yes) {
                        // Asking again re-checks every configured permission, so any granted
                        // meanwhile are reported as granted and only the rest are requested.
                        ask();
                    } else {
                        fullCallback.result(granted, denied, deniedForever, permissionsAsked);
                    }
                }
            });
        } else {
            fullCallback.result(granted, denied, deniedForever, permissionsAsked);
        }
    }
}
