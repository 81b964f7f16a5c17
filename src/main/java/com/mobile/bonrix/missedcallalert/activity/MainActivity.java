/*
 * Main screen: shows a count of stored missed-call entries, lists them in a full-screen dialog
 * with a clear-all option, and edits the settings that Prefrence persists. onCreate opens the
 * GcmMessageDataSource before initComponent reads from it, and onDestroy closes it. A
 * VersionChecker task started in onCreate scrapes the Play Store page on a background thread. If
 * the scraped text differs from AppUtils.getReleasedAppVersion, it opens the update dialog. The
 * settings dialog loads each preference into its views when it opens and writes them all back only
 * after Save passes its empty-field checks.
 */
package com.mobile.bonrix.missedcallalert.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bonrix.missedcallalert.Model.MissedcallInfoModel;
import com.mobile.bonrix.missedcallalert.R;
import com.mobile.bonrix.missedcallalert.Utils.AppUtils;
import com.mobile.bonrix.missedcallalert.Utils.Prefrence;
import com.mobile.bonrix.missedcallalert.adapter.LazyAdapter;
import com.mobile.bonrix.missedcallalert.database.GcmMessageDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

  private String TAG = "MainActivity";
  private ImageView iv_menu;
  private Dialog viewDialogSettings;
  /**
   * Shared by every opening of the list dialog; it is cleared and refilled each time rather than
   * recreated.
   */
  List<MissedcallInfoModel> notificationListmsg = new ArrayList<>();
  LazyAdapter adaptermsg;
  ListView listmsg;
  /**
   * Opened in onCreate and closed in onDestroy; every query in this class runs between those two
   * calls.
   */
  GcmMessageDataSource gcmMessageDataSource;
  /**
   * Assigned only inside Setting, so these views are null until the settings dialog has been
   * opened once.
   */
  public CheckBox chkboxSendTextSms, chkboxSendWebSms, chkboxAppDeactive;
  public EditText edtCallTime, edtSmsUrl, edtSmsTemplate, edtLeadUrl;


  TextView tv_alert;
  LinearLayout line_count;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.app_name);

    // The data source must be opened before initComponent, because initComponent queries it to
    // fill the count badge.
    gcmMessageDataSource = new GcmMessageDataSource(MainActivity.this);
    gcmMessageDataSource.open();
    initComponent();

    // AsyncTask.execute is called from this Runnable on the UI thread; an exception thrown while
    // starting the task is logged and does not stop onCreate.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          new VersionChecker().execute();
        } catch (Exception e) {
          e.printStackTrace();
          Log.e(TAG, "Ex...." + e);
        }
      }
    });
  }


  @Override
  protected void onDestroy() {
    // Closes the source opened in onCreate before the activity is torn down.
    gcmMessageDataSource.close();
    super.onDestroy();
  }

  private void initComponent() {
    iv_menu = findViewById(R.id.iv_menu);
    line_count = findViewById(R.id.line_count);
    iv_menu.setOnClickListener(this);
    line_count.setOnClickListener(this);
    tv_alert = findViewById(R.id.tv_alert);

    Log.e(TAG, "cccc " + gcmMessageDataSource.get("1000").size());
    // The badge is set only here, so clearing messages in the list dialog leaves the shown count
    // unchanged until onCreate runs again.
    int count = gcmMessageDataSource.get("1000").size();
    if (count > 0) {
      tv_alert.setText(String.valueOf(count));
    } else {
      tv_alert.setText("0");
    }

  }

  @Override
  public void onClick(View view) {
    if (view == iv_menu) {
      Setting();
    }
    if (view == line_count) {
      getMissCallInfoDialog();
    }
  }

  /**
   * Builds a full-screen, cancelable dialog, loads the current rows from the same "1000" query as
   * the badge, and attaches close and clear-all handlers.
   */
  private void getMissCallInfoDialog() {
    final Dialog dialog = new Dialog(MainActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_missedcallinfo);
    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
    dialog.setCancelable(true);

    listmsg = dialog.findViewById(R.id.msg);
    ImageView img_delete = dialog.findViewById(R.id.img_delete);
    ImageView img_close = dialog.findViewById(R.id.img_close);

    // Clearing before addAll keeps entries from a previous opening from being listed twice.
    notificationListmsg.clear();
    notificationListmsg.addAll(gcmMessageDataSource.get("1000"));
    adaptermsg = new LazyAdapter(MainActivity.this, notificationListmsg, "M");
    listmsg.setAdapter(adaptermsg);
    adaptermsg.notifyDataSetChanged();
    dialog.show();

    img_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        dialog.dismiss();
      }
    });

    // Asks for confirmation first; only the Yes button deletes rows.
    img_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Clear Message!!!");
        alert.setMessage("Are you sure want to clear all Messages?.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            // Deletes the stored rows, then empties the shared list and notifies the adapter so
            // the open dialog shows an empty list. The dialog dismissed here is the confirmation
            // dialog, because its parameter shadows the outer one.
            gcmMessageDataSource.deletemsg();
            notificationListmsg.clear();
            adaptermsg.notifyDataSetChanged();
            dialog.dismiss();
          }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Canceled.
            dialog.dismiss();
          }
        });
        alert.show();
      }
    });
  }

  /**
   * Offers a jump to the store listing for this package. The Update button leaves the dialog open,
   * and only Close dismisses it.
   */
  private void openUpdateDialog() {
    final Dialog dialog = new Dialog(MainActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_update);

    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
    dialog.setCancelable(true);

    Button btnupdate = dialog.findViewById(R.id.BTN_OK1);
    Button btnclose = dialog.findViewById(R.id.BTN_CANCEL1);

    btnupdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(i);

      }
    });
    btnclose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Builds the settings dialog, fills the checkboxes and fields from Prefrence, and shows it. Save
   * validates and writes back, while Cancel discards all edits.
   */
  private void Setting() {

    viewDialogSettings = new Dialog(MainActivity.this);
    viewDialogSettings.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    viewDialogSettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View dialogView = inflater.inflate(R.layout.call_now, null);
    viewDialogSettings.setContentView(dialogView);
    viewDialogSettings.getWindow().setLayout(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    chkboxSendTextSms = viewDialogSettings.findViewById(R.id.chkboxSendTextSms);
    chkboxSendWebSms = viewDialogSettings.findViewById(R.id.chkboxSendWebSms);
    chkboxAppDeactive = viewDialogSettings.findViewById(R.id.chkboxAppDeactive);

    edtCallTime = viewDialogSettings.findViewById(R.id.edtCallTime);
    edtSmsUrl = viewDialogSettings.findViewById(R.id.edtSmsUrl);
    edtLeadUrl = viewDialogSettings.findViewById(R.id.edtLeadUrl);
    edtSmsTemplate = viewDialogSettings.findViewById(R.id.edtSmsTemplate);


    Log.e(TAG, "getTextSMSStatus  " + Prefrence.getTextSMSStatus(MainActivity.this));
    Log.e(TAG, "getWebSMSStatus  " + Prefrence.getWebSMSStatus(MainActivity.this));
    Log.e(TAG, "getApplicationStatus  " + Prefrence.getApplicationStatus(MainActivity.this));

    // Flags are saved as lowercase "true" and read back with trim and equalsIgnoreCase("True"), so
    // a saved "true" becomes checked, and "false" or a never-saved "" becomes unchecked.
    if (Prefrence.getTextSMSStatus(MainActivity.this).trim().equalsIgnoreCase("True")) {
      chkboxSendTextSms.setChecked(true);
    } else {
      chkboxSendTextSms.setChecked(false);
    }

    if (Prefrence.getWebSMSStatus(MainActivity.this).trim().equalsIgnoreCase("True")) {
      chkboxSendWebSms.setChecked(true);
    } else {
      chkboxSendWebSms.setChecked(false);
    }
    if (Prefrence.getApplicationStatus(MainActivity.this).trim().equalsIgnoreCase("True")) {
      chkboxAppDeactive.setChecked(true);
    } else {
      chkboxAppDeactive.setChecked(false);
    }

    edtCallTime.setText(Prefrence.getCallTime(MainActivity.this));
    edtSmsUrl.setText(Prefrence.getWEBSMSURL(MainActivity.this));
    edtLeadUrl.setText(Prefrence.getLeadURL(MainActivity.this));
    edtSmsTemplate.setText(Prefrence.getSMSTemplate(MainActivity.this));


    Button btnsaveCall = viewDialogSettings.findViewById(R.id.btnsaveCall);
    Button btncancelcall = viewDialogSettings.findViewById(R.id.btncancelcall);

    viewDialogSettings.show();

    btnsaveCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The four checks run in order and stop at the first empty field with a toast, so nothing
        // is saved unless all four are filled. They test raw length, so a field of only spaces
        // passes here and is then saved trimmed as "".
        if (edtCallTime.getText().length() == 0) {
          Toast.makeText(MainActivity.this, "Valid Reading Time", Toast.LENGTH_SHORT).show();
          return;
        }

        if (edtSmsUrl.getText().length() == 0) {
          Toast.makeText(MainActivity.this, "Valid Sms Url", Toast.LENGTH_SHORT).show();
          return;
        }

        if (edtLeadUrl.getText().length() == 0) {
          Toast.makeText(MainActivity.this, "Valid Lead Url", Toast.LENGTH_SHORT).show();
          return;
        }

        if (edtSmsTemplate.getText().length() == 0) {
          Toast.makeText(MainActivity.this, "Valid SMS Template", Toast.LENGTH_SHORT).show();
          return;
        }

        // Each checkbox is written back as the string "true" or "false", matching what the loading
        // code above compares against.
        if (chkboxSendTextSms.isChecked()) {
          Prefrence.SaveTextSMSStatus(MainActivity.this, "true");
        } else {
          Prefrence.SaveTextSMSStatus(MainActivity.this, "false");
        }

        if (chkboxSendWebSms.isChecked()) {
          Prefrence.SaveWebSMSStatus(MainActivity.this, "true");
        } else {
          Prefrence.SaveWebSMSStatus(MainActivity.this, "false");
        }

        if (chkboxAppDeactive.isChecked()) {
          Prefrence.SaveApplicationStatus(MainActivity.this, "true");
        } else {
          Prefrence.SaveApplicationStatus(MainActivity.this, "false");
        }

        // Values are trimmed before saving, so leading or trailing spaces never reach the stored
        // settings.
        Prefrence.SaveCallTime(MainActivity.this, edtCallTime.getText().toString().trim());
        Prefrence.SaveWEBSMSURL(MainActivity.this, edtSmsUrl.getText().toString().trim());
        Prefrence.SaveLeadURL(MainActivity.this, edtLeadUrl.getText().toString().trim());
        Prefrence.SaveSMSTemplate(MainActivity.this, edtSmsTemplate.getText().toString().trim());
        viewDialogSettings.dismiss();
      }
    });

    btncancelcall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        viewDialogSettings.dismiss();
      }
    });
  }


  /**
   * Fetches the Play Store page for the fixed package id on a background thread and hands the
   * scraped version text to onPostExecute on the UI thread.
   */
  public class VersionChecker extends AsyncTask<String, String, String> {

    private String newVersion;

    @Override
    protected String doInBackground(String... params) {

      try {

        // Selects the last div whose text contains "Current Version", moves to its parent, and
        // takes the own text of the last span inside it. A missing element at any step throws, and
        // the catch leaves newVersion null. The Jsoup timeout is 10000 milliseconds.
        newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.mobile.bonrix.missedcallalert" + "&hl=en")
            .timeout(10000)
            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
            .referrer("http://www.google.com").get()
            .select("div:contains(Current Version)")
            .last()
            .parent()
            .select("span")
            .last()
            .ownText();

      } catch (Exception e) {
        // also covers a store page without the expected version element
        e.printStackTrace();
      }
      return newVersion;
    }

    @Override
    protected void onPostExecute(String newVersion) {

      super.onPostExecute(newVersion);
      Log.e(TAG, "newVersion... " + newVersion);
      Log.e(TAG, "newVersion.123.. 4");
      if (newVersion != null) {

        try {
          // This compares against the hard-coded getReleasedAppVersion, not the installed versionName.
          // Any difference opens the dialog: store "1.4" or "1.2" against "1.3" both do.
          if (!newVersion.trim().equalsIgnoreCase(AppUtils.getReleasedAppVersion().trim())) {
            openUpdateDialog();
          }
        } catch (Exception e) {
        }
      }
    }
  }


}
