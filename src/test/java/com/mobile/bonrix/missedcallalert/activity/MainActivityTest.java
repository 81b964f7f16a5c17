/*
 * Robolectric tests of the home screen. They seed the missed-call table directly through
 * MySQLiteHelper, build MainActivity, and drive its count, call-list dialog, clear-all
 * confirmation, settings dialog and store version check through real views and shadows. Each test
 * first routes AsyncTasks onto a paused executor, so the version check runs only inside
 * checkVersionAgainst. There it runs against a local HTTP server to which https URLs are
 * redirected. click and latestAlert are shared from SplashActivityTest.
 */
package com.mobile.bonrix.missedcallalert.activity;

import static com.mobile.bonrix.missedcallalert.activity.SplashActivityTest.click;
import static com.mobile.bonrix.missedcallalert.activity.SplashActivityTest.latestAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.bonrix.missedcallalert.R;
import com.mobile.bonrix.missedcallalert.Utils.AppUtils;
import com.mobile.bonrix.missedcallalert.Utils.Prefrence;
import com.mobile.bonrix.missedcallalert.database.GcmMessageDataSource;
import com.mobile.bonrix.missedcallalert.database.MySQLiteHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Holds the store-listing fetch until a test runs it. */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void holdVersionCheck() {
        // Every AsyncTask the activity starts queues on the paused executor and stays unrun unless
        // a test calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /**
     * No id is supplied, so the database assigns ids; the second insert is expected to list first.
     */
    private void storeCall(String number, String date) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_NUMBER, number);
        values.put(MySQLiteHelper.COLUMN_DATETIME, date);
        MySQLiteHelper helper = new MySQLiteHelper(app);
        helper.getWritableDatabase().insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null, values);
        helper.close();
    }

    private MainActivity home() {
        // setup drives create, start and resume, so the count and any queued version-check task
        // exist before the test inspects the activity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog openList(MainActivity home) {
        // Tapping the count opens the call list, which becomes the latest dialog.
        home.findViewById(R.id.line_count).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void homeShowsTitleAndStoredCallCount() {
        storeCall("9800000001", "2026-12-01 09:00");
        storeCall("9800000002", "2026-12-02 10:00");
        MainActivity home = home();
        assertEquals(app.getString(R.string.app_name), home.getSupportActionBar().getTitle());
        // Two stored rows appear as the text "2".
        assertEquals("2", text(home.findViewById(R.id.tv_alert)));
    }

    @Test
    public void upgradeRecreatesTheCallTableEmpty() {
        storeCall("9800000001", "2026-12-01 09:00");
        MySQLiteHelper helper = new MySQLiteHelper(app);
        // Calling onUpgrade directly from version 1 to 2 drops the stored row, so the fresh home
        // screen counts zero.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertEquals("0", text(home().findViewById(R.id.tv_alert)));
    }

    @Test
    public void listShowsEachCallNewestFirstDateAboveNumberAndCloses() {
        storeCall("9800000001", "2026-12-01 09:00");
        storeCall("9800000002", "2026-12-02 10:00");
        Dialog list = openList(home());
        assertTrue(list.isShowing());
        ListView rows = list.findViewById(R.id.msg);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 is the second insert, because the adapter keeps get's descending-id order.
        RelativeLayout row = (RelativeLayout) rows.getAdapter().getView(0, null, rows);
        TextView number = row.findViewById(R.id.messageTxt);
        assertEquals("2026-12-02 10:00", text(row.findViewById(R.id.titleTxt)));
        assertEquals("9800000002", text(number));
        // Checks the layout rule that places the number view below the date view.
        assertEquals(R.id.titleTxt, ((RelativeLayout.LayoutParams) number.getLayoutParams()).getRule(RelativeLayout.BELOW));

        list.findViewById(R.id.img_close).performClick();
        assertFalse(list.isShowing());
    }

    @Test
    public void clearAllCancelKeepsCallsAndYesDeletesThem() {
        storeCall("9800000001", "2026-12-01 09:00");
        MainActivity home = home();
        Dialog list = openList(home);
        ListView rows = list.findViewById(R.id.msg);

        list.findViewById(R.id.img_delete).performClick();
        // The negative button must leave both the adapter's row and the stored row untouched.
        click(latestAlert("Clear Message!!!"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows.getAdapter().getCount());
        GcmMessageDataSource stored = new GcmMessageDataSource(app);
        stored.open();
        // A separate GcmMessageDataSource reads the same database, confirming the row is still in
        // storage and not just in the view.
        assertEquals(1, stored.get("1000").size());

        list.findViewById(R.id.img_delete).performClick();
        click(latestAlert("Clear Message!!!"), DialogInterface.BUTTON_POSITIVE);
        // After the positive button the list empties in place, and the dialog stays open.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(list.isShowing());
        assertEquals(0, stored.get("1000").size());
    }

    @Test
    public void settingsLoadStoredValuesRefuseEmptyFieldAndSave() {
        // Running the splash first writes the default preferences that the settings dialog loads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = home();

        home.findViewById(R.id.iv_menu).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        CheckBox textSms = settings.findViewById(R.id.chkboxSendTextSms);
        CheckBox deactive = settings.findViewById(R.id.chkboxAppDeactive);
        EditText smsUrl = settings.findViewById(R.id.edtSmsUrl);
        assertTrue(textSms.isChecked());
        assertTrue(settings.<CheckBox>findViewById(R.id.chkboxSendWebSms).isChecked());
        assertFalse(deactive.isChecked());
        assertEquals("5000", text(settings.findViewById(R.id.edtCallTime)));
        assertEquals(AppUtils.sendMissedCallDetails, text(settings.findViewById(R.id.edtLeadUrl)));
        assertEquals(AppUtils.APP_SMS, text(settings.findViewById(R.id.edtSmsTemplate)));
        // No SMS URL default is written, so this field starts empty.
        assertEquals("", text(smsUrl));

        // The stored SMS URL is empty: Save refuses and stores nothing.
        textSms.setChecked(false);
        settings.findViewById(R.id.btnsaveCall).performClick();
        assertEquals("Valid Sms Url", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the capitalised default "True" in place, not the lowercase value
        // the dialog would write.
        assertEquals("True", Prefrence.getTextSMSStatus(app));
        assertTrue(settings.isShowing());

        // The surrounding spaces are expected to be trimmed before the URL is stored.
        smsUrl.setText(" http://127.0.0.1/sms ");
        deactive.setChecked(true);
        settings.findViewById(R.id.btnsaveCall).performClick();
        assertFalse(settings.isShowing());
        // Saved flags are lowercase strings taken from the check boxes. A checked deactivate box
        // stores application status "true".
        assertEquals("false", Prefrence.getTextSMSStatus(app));
        assertEquals("true", Prefrence.getWebSMSStatus(app));
        assertEquals("true", Prefrence.getApplicationStatus(app));
        assertEquals("http://127.0.0.1/sms", Prefrence.getWEBSMSURL(app));
        assertEquals("5000", Prefrence.getCallTime(app));

        home.findViewById(R.id.iv_menu).performClick();
        settings = ShadowDialog.getLatestDialog();
        assertFalse(settings.<CheckBox>findViewById(R.id.chkboxSendTextSms).isChecked());
        assertTrue(settings.<CheckBox>findViewById(R.id.chkboxAppDeactive).isChecked());
        assertEquals("http://127.0.0.1/sms", text(settings.findViewById(R.id.edtSmsUrl)));

        // Cancel closes the dialog without saving, so the edited 9000 is discarded and 5000
        // remains.
        settings.<EditText>findViewById(R.id.edtCallTime).setText("9000");
        settings.findViewById(R.id.btncancelcall).performClick();
        assertFalse(settings.isShowing());
        assertEquals("5000", Prefrence.getCallTime(app));
    }

    /** Serves a store listing on 127.0.0.1 and runs the home screen's version check against it. */
    private MainActivity checkVersionAgainst(String storeVersion) throws Exception {
        // The page imitates a store listing: a "Current Version" label followed by the version in
        // a span.
        byte[] page = ("<html><body><div><div>Current Version</div><span>" + storeVersion
                + "</span></div></body></html>").getBytes(StandardCharsets.UTF_8);
        // A one-element array lets the handler lambda count fetches; exactly one fetch is
        // expected.
        int[] fetches = {0};
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetches[0]++;
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The port goes into a system property because the stream handler factory can be installed
        // only once per JVM and must still reach the current test's server.
        System.setProperty("store.port", String.valueOf(server.getAddress().getPort()));
        try {
            // Only https is redirected; returning null leaves other protocols to their default
            // handlers. url.getFile() keeps the path and query, while the scheme, host and port
            // are replaced.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    return new URL("http://127.0.0.1:" + System.getProperty("store.port") + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // once per JVM; the port is read at each fetch
        }
        try {
            MainActivity home = home();
            // runAll performs the queued fetch. Idling the main looper then delivers the task's
            // result on the main thread, where the update dialog may open.
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fetches[0]);
            return home;
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void otherStoreVersionOpensUpdateDialogThatOpensMarket() throws Exception {
        // 1.4 differs from the installed 1.3, so the update dialog appears.
        MainActivity home = checkVersionAgainst("1.4");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.BTN_OK1).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // OK opens the market details page for the app's own package.
        assertEquals("market://details?id=com.mobile.bonrix.missedcallalert", market.getDataString());
        update.findViewById(R.id.BTN_CANCEL1).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void sameStoreVersionOpensNothing() throws Exception {
        checkVersionAgainst("1.3");
        // A matching version leaves no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
