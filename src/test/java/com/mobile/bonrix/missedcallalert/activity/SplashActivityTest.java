/*
 * Robolectric tests of the launch screen and its permission flow. launch checks that the
 * manifest's launcher is SplashActivity and starts it. Tests then read the last permission request
 * from the shadow activity and feed answers into onRequestPermissionsResult. Rationale flags set
 * on the shadow package manager decide whether a refusal is plain denied or denied forever, and so
 * which dialogs appear. latestAlert and click are shared with MainActivityTest.
 */
package com.mobile.bonrix.missedcallalert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mobile.bonrix.missedcallalert.R;
import com.mobile.bonrix.missedcallalert.Utils.AppUtils;
import com.mobile.bonrix.missedcallalert.Utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The order matches the splash's own request, which the first test checks by joining the
     * names.
     */
    static final String[] ASKED = {Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS};
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest names as the launcher. */
    static SplashActivity launch(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The started MainActivity intent, skipping the permission requests' own activities; else null. */
    static Intent startedHome(Application app) {
        Intent started;
        // Permission requests show up as started intents without a component, so they are skipped.
        // Each entry read is consumed from the queue.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    static AlertDialog latestAlert(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // AppCompat alert dialogs put their title in the support library's alertTitle view.
        TextView titleView = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(title, titleView.getText().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs posted work, such as dialog dismissal and follow-up requests, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsVersionWritesDefaultsAndOpensHomeOnceGranted() throws Exception {
        // Any AsyncTask started during this test is held on a paused executor and never runs.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        SplashActivity splash = launch(app);
        String version = ((TextView) splash.findViewById(R.id.versioncode)).getText().toString();
        assertEquals("Version: 1.3", version);
        // The displayed 1.3 must also equal the version AppUtils reports as released.
        assertEquals(AppUtils.getReleasedAppVersion(), AppUtils.getAppVersion(splash));
        // Defaults are capitalised strings, unlike the lowercase values the settings dialog saves.
        assertEquals("False", Prefrence.getApplicationStatus(app));
        assertEquals("True", Prefrence.getTextSMSStatus(app));
        assertEquals("True", Prefrence.getWebSMSStatus(app));
        assertEquals(AppUtils.APP_SMS, Prefrence.getSMSTemplate(app));
        assertEquals(AppUtils.sendMissedCallDetails, Prefrence.getLeadURL(app));
        assertEquals("5000", Prefrence.getCallTime(app));

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(String.join(",", ASKED), String.join(",", request.requestedPermissions));
        // Granting on the shadow application makes later grant checks agree with the zeros passed
        // in, since zero is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(ASKED);
        splash.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{0, 0});

        // The splash waits on its own thread before it starts the home screen.
        Intent next = null;
        // Polls up to 100 times at 100 ms, about ten seconds in all, because the home screen is
        // started from another thread.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = startedHome(app);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String count = ((TextView) home.findViewById(R.id.tv_alert)).getText().toString();
        // Prints the splash and home text for a visual check; nothing is asserted here.
        System.out.println("Splash: " + version);
        System.out.println("Home: " + home.getSupportActionBar().getTitle() + ", missed calls: " + count);
    }

    @Test
    public void refusalRationaleOkAsksAgainAndCancelClosesSplash() {
        SplashActivity splash = launch(app);
        // With a rationale for CALL_PHONE, that refusal is plain denied, so the "Permission
        // needed" retry prompt appears.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], true);
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(first.requestCode, ASKED, DENIED);

        click(latestAlert("Permission needed"), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest second = shadowOf(splash).getLastRequestedPermission();
        // OK records a new request object, and the splash stays open.
        assertNotSame(first, second);
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(second.requestCode, ASKED, DENIED);
        // The negative button on the second round finishes the splash without starting home.
        click(latestAlert("Permission needed"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(startedHome(app));
    }

    @Test
    public void permissionRequestDialogAllowAsksAgainAndExitCloses() {
        SplashActivity splash = launch(app);
        // Only SEND_SMS has a rationale. Declining the retry prompt leads to "Permission Request",
        // whose positive button asks again and whose negative button finishes the splash.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[1], true);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            splash.onRequestPermissionsResult(request.requestCode, ASKED, DENIED);
            click(latestAlert("Permission needed"), DialogInterface.BUTTON_NEGATIVE);
            AlertDialog dialog = latestAlert("Permission Request");
            click(dialog, which);
            assertFalse(dialog.isShowing());
            // Comparing references detects whether a new request was recorded.
            boolean askedAgain = shadowOf(splash).getLastRequestedPermission() != request;
            assertEquals(which == DialogInterface.BUTTON_POSITIVE, askedAgain);
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedForeverShowsNoDialogAndStaysOnSplash() {
        SplashActivity splash = launch(app);
        Dialog before = ShadowDialog.getLatestDialog();
        // With no rationale flags, both refusals count as denied forever, so no new dialog appears
        // and the splash stays open.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, ASKED, DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(splash.isFinishing());
    }
}
