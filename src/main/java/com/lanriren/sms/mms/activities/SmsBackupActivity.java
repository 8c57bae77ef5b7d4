/*
 * Lists the device's SMS messages with banner ads between rows and saves them all to one JSON
 * backup through BackupFiles. LoadSmsTask queries the SMS provider in onPreExecute, reads the rows
 * in the background, then wraps its BackupsAdapter in a PhAdsAdapter and puts that in
 * recyclerView. BackupTask queries the same columns, turns each row into a JSON object and updates
 * a progress dialog while it works. Each task starts only after PermissionRequester reports the
 * permission held or granted. When a backup finishes it sets backupDone, which makes the back
 * button show an exit ad before finishing.
 */
package com.lanriren.sms.mms.activities;

import com.lanriren.sms.mms.R;
import app.ui.BaseActivity;

import app.notifications.BackupsAdapter;
import app.notifications.SmsMessage;

import app.ads.PhAdsAdapter;
import app.ads.AdLoader;
import app.ads.AdSettings;
import app.ads.AdDisplayMode;

import adconfig.AdPositions;

import app.dialog.ProgressDialogFragment;

import app.database.BackupDecryptor;
import app.database.BackupFiles;
import app.database.DeviceUtils;
import app.database.PermissionUtils;
import app.database.ViewExtensionsKt;

import com.lanriren.sms.mms.WindowInsetsHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionRequester;

/**
 * Rows tapped in BackupsAdapter come back through onSmsClick because this activity is passed to
 * the adapter as its listener.
 */
public class SmsBackupActivity extends BaseActivity implements BackupsAdapter.OnMessageClickListener {
    private static final String TAG = SmsBackupActivity.class.getSimpleName();
    /**
     * One requester serves both buttons; onBackupClick and onRestoreClick each register their own
     * onGranted callback on it just before calling request().
     */
    private final PermissionRequester permissionRequester = PermissionRequester.createPermissionRequester(this);
    private Toolbar toolbar;
    private ImageButton helpButton;
    private ConstraintLayout contentLayout;
    private ConstraintLayout permissionLayout;
    private MaterialButton actionButton;
    /**
     * Reassigned by each task's onPreExecute just before its query.
     */
    Uri smsUri;
    public RecyclerView recyclerView;
    /**
     * Set only by BackupTask.finishBackup and read by the back callback.
     */
    private boolean backupDone = false;
    private CardView bannerCard;
    private ImageView closeButton;
    /**
     * Replaced on every list load and released in onDestroy.
     */
    private PhAdsAdapter bannerAd;

    @SuppressLint("StaticFieldLeak")
    class LoadSmsTask extends AsyncTask<String, Integer, List<SmsMessage>> {
        private final Context context;
        BackupsAdapter adapter;
        List<SmsMessage> messages;
        private Cursor cursor;
        private ProgressBar progressBar;
        private ConstraintLayout emptyLayout;

        private LoadSmsTask(Context ctx) {
            this.context = ctx;
        }

        @Override
        protected List<SmsMessage> doInBackground(String... strings) {
            // A null cursor from the query skips the loop, so the empty list is returned and
            // onPostExecute shows the empty layout.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name, so the projection order, which differs from
                    // BackupTask's, does not matter.
                    @SuppressLint("Range") String address = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.ADDRESS));
                    @SuppressLint("Range") String smsBody = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.BODY));
                    @SuppressLint("Range") int type = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
                    @SuppressLint("Range") long date = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.DATE));
                    // The raw millisecond value is kept as well, as the timestamp string next to
                    // the display date.
                    String formattedDate = DeviceUtils.formatDate(date);
                    String timestamp = String.valueOf(date);

                    SmsMessage msg = new SmsMessage(address, smsBody, timestamp, formattedDate, String.valueOf(type));
                    messages.add(msg);
                    // No values are passed, and onProgressUpdate only calls super, so nothing on
                    // screen changes per row.
                    publishProgress();
                }
                // The cursor is closed on the background thread once the last row has been read.
                cursor.close();
            }
            return messages;
        }

        /**
         * AdPositions.forCount picks the fixed ad slots from the message count. The new
         * PhAdsAdapter replaces the bannerAd field that onDestroy destroys.
         */
        private void loadBanner(BackupsAdapter adapter, int listSize) {
            AdSettings settings = new AdSettings(PhAdsAdapter.AdType.BANNER, new AdDisplayMode.FixedPositions(
                    AdPositions.forCount(listSize)
            ));

            AdLoader loader = new AdLoader(SmsBackupActivity.this, settings, 0);
            bannerAd = new PhAdsAdapter(loader, adapter, recyclerView);
        }


        @Override
        protected void onPostExecute(List<SmsMessage> smsMessages) {
            super.onPostExecute(smsMessages);

            // The activity may have closed while rows were read, and its views must not be touched
            // then.
            if (!isFinishing() && !isDestroyed()) {
                progressBar.setVisibility(View.GONE);
                // messages is the same list that doInBackground returned as smsMessages.
                if (messages.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

                // The ad adapter must wrap the BackupsAdapter before it is installed.
                // notifyDataSetChanged then refreshes the rows that were added off the main
                // thread.
                loadBanner(adapter, smsMessages.size());
                recyclerView.setAdapter(bannerAd);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The query runs here, on the main thread, so doInBackground only has to iterate the
            // cursor.
            smsUri = Uri.parse("content://sms");

            progressBar = findViewById(R.id.progressBar);
            emptyLayout = findViewById(R.id.emptyLayout);
            cursor = getContentResolver().query(smsUri, new String[]{
                    Telephony.TextBasedSmsColumns.ADDRESS,
                    Telephony.TextBasedSmsColumns.BODY,
                    Telephony.TextBasedSmsColumns.DATE,
                    Telephony.TextBasedSmsColumns.TYPE
            }, null, null, null);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter holds this same list, so rows added in doInBackground show up after the
            // notify in onPostExecute.
            messages = new ArrayList<SmsMessage>();
            adapter = new BackupsAdapter(SmsBackupActivity.this, messages);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BackupTask extends AsyncTask<String, Integer, Void> {
        private Cursor cursor;
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        int processedCount = 0;
        int totalCount = 0;


        @Override
        protected Void doInBackground(String... strings) {
            // Counts rows already written, so each publish reports the progress before the current
            // row.
            processedCount = 0;
            JSONArray jsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                // The first row reports 0. With 250 rows the last report is 249 against a maximum
                // of 250.
                publishProgress(processedCount);

                String body = null;
                String address = null;
                // If transform throws, address or body stays null. JSONObject.put with a null
                // value removes the key, so that row is written without the field.
                try {
                    @SuppressLint("Range") String rawAddress = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.ADDRESS));
                    address = BackupDecryptor.transform(rawAddress);

                    @SuppressLint("Range") String rawBody = cursor.getString(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.BODY));

                    body = BackupDecryptor.transform(rawBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type and date are read outside the try, so they are always put even when
                // transform fails.
                @SuppressLint("Range") int type = cursor.getInt(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.TYPE));
                @SuppressLint("Range") Long date = cursor.getLong(cursor.getColumnIndex(Telephony.TextBasedSmsColumns.DATE));


                JSONObject sms = new JSONObject();
                try {
                    sms.put(Telephony.TextBasedSmsColumns.ADDRESS, address);
                    sms.put(Telephony.TextBasedSmsColumns.BODY, body);
                    sms.put(Telephony.TextBasedSmsColumns.TYPE, type);
                    sms.put(Telephony.TextBasedSmsColumns.DATE, date);

                    // The array holds a reference to sms, so values put into it afterwards still
                    // appear in the output.
                    jsonArray.put(sms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the first row's object gets the EncryptedSmsBackup flag, which marks the
                // start of the written array.
                if (cursor.isFirst()) {
                    try {
                        sms.put("EncryptedSmsBackup", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                    }
                }
                processedCount++;
            }
            cursor.close();
            // The whole array is kept in memory and written as a single string once every row is
            // done.
            String jsonString = jsonArray.toString();
            BackupFiles.writeBackupText(SmsBackupActivity.this, jsonString);
            return null;
        }

        @Override
        protected void onCancelled(Void unused) {
            super.onCancelled(unused);
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called 4000 ms after the task ends. It shows the banner card, asks for an interstitial
         * with a delay argument of 1500, logs the event, sets backupDone and dismisses the dialog.
         */
        private void finishBackup() {
            if (!isFinishing() && !isDestroyed()) {
                if (bannerCard != null)
                    bannerCard.setVisibility(View.VISIBLE);
                PermissionUtils.showInterstitialDelayed(SmsBackupActivity.this, 1500);
                PermissionUtils.logEvent(PermissionUtils.EVENT_BACKUP_DONE);
                backupDone = true;
                // This second check always passes, because it repeats the outer condition with
                // nothing in between that changes it.
                if (!isFinishing() && !isDestroyed()) {
                    try {
                        progressDialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // If the activity is already closing, finishBackup is never scheduled and backupDone
            // stays false.
            if (!isFinishing() && !isDestroyed()) {
                // 4000 ms. onPostExecute runs on the main thread, so the Handler posts
                // finishBackup there.
                new Handler().postDelayed(this::finishBackup, 4000);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is processedCount as published from doInBackground.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            smsUri = Uri.parse("content://sms");
            cursor = getContentResolver().query(smsUri, new String[]{
                    Telephony.TextBasedSmsColumns.ADDRESS,
                    Telephony.TextBasedSmsColumns.BODY,
                    Telephony.TextBasedSmsColumns.TYPE,
                    Telephony.TextBasedSmsColumns.DATE
            }, null, null, null);
            // The row count becomes the dialog's maximum, so progress reads as rows done out of
            // all rows.
            totalCount = cursor.getCount();
            progressDialog.setProgress(0);
            progressDialog.setMaxValue(totalCount);
            progressDialog.setDescription(getString(R.string.progressMessage));
            // Shown under the tag "progress"; onCancelled and finishBackup dismiss it allowing
            // state loss.
            progressDialog.show(getSupportFragmentManager(), "progress");
        }
    }

    /**
     * Without the permission nothing runs and the list stays unset. An exception while starting
     * the task shows a long error toast.
     */
    private void loadSmsList() {
        try {
            if (PermissionRequester.hasPermission(this)) {
                new LoadSmsTask(SmsBackupActivity.this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.errorMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onResume picks this layout or showContentLayout each time, depending on the permission.
     */
    private void showPermissionLayout() {
        contentLayout.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationIcon);
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this::onHelpClick);
        contentLayout = findViewById(R.id.contentLayout);
        actionButton = findViewById(R.id.actionButton);
        recyclerView = findViewById(R.id.recyclerView);
        permissionLayout = findViewById(R.id.permissionLayout);
        bannerCard = findViewById(R.id.bannerCard);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this::onCloseBannerClick);

        actionButton.setOnClickListener(this::onBackupClick);
        MaterialButton restoreButton = findViewById(R.id.restoreButton);
        restoreButton.setOnClickListener(this::onRestoreClick);
    }

    private void onHelpClick(View v) {
        PermissionUtils.showHelp(this, SmsBackupActivity.class.getSimpleName());
    }

    private void onCloseBannerClick(View v) {
        if (bannerCard != null)
            bannerCard.setVisibility(View.GONE);
    }

    /**
     * Runs once the request is granted; the requester argument is not used.
     */
    private void onBackupPermissionGranted(PermissionRequester requester) {
        new BackupTask().execute();
    }

    /**
     * The click is logged first. With the permission held, the backup starts at once; otherwise it
     * starts only from the granted callback.
     */
    private void onBackupClick(View v) {
        PermissionUtils.logEvent(PermissionUtils.EVENT_BACKUP_CLICK);
        if (PermissionRequester.hasPermission(this)) {
            new BackupTask().execute();
        } else {
            permissionRequester.onGranted(this::onBackupPermissionGranted);
            permissionRequester.request();
        }
    }

    private void onRestorePermissionGranted(PermissionRequester requester) {
        loadSmsList();
    }

    /**
     * Asks for the permission even when it is already held. On grant, a new LoadSmsTask reloads
     * the list with a new adapter.
     */
    private void onRestoreClick(View v) {
        permissionRequester.onGranted(this::onRestorePermissionGranted);
        permissionRequester.request();
    }

    private void updateHelpVisibility() {
        boolean helpDismissed = PermissionUtils.isHelpDismissed();
        if (helpButton != null) {
            helpButton.setVisibility(helpDismissed ? View.GONE : View.VISIBLE);
            // The label copies the button's visibility, so the two always show or hide together.
            findViewById(R.id.helpLabel).setVisibility(helpButton.getVisibility());
        }
    }

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        permissionLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled from the start, so it handles every back press, including toolbar home. It always
     * finishes the activity, and shows the exit ad first only after a backup.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (backupDone) {
                PermissionUtils.showExitAd(SmsBackupActivity.this, null);
            }
            finish();
        }
    };

    @Override
    public void onSmsClick(SmsMessage smsMessage) {
        Intent intent = new Intent(SmsBackupActivity.this, BackupsDetailedActivity.class);
        intent.putExtra("number", smsMessage.getAddress());
        intent.putExtra("message", smsMessage.getBody());
        intent.putExtra("date", smsMessage.getDate());
        intent.putExtra("type", smsMessage.getType());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EdgeToEdge is enabled before super.onCreate, and the callback is tied to this activity's
        // lifecycle.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        ViewExtensionsKt.applyStatusBarStyle(getWindow(), this);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        setContentView(R.layout.activitySmsBackup);
        WindowInsetsHelper.applyInsets(this, null, null);


        // Views are bound after setContentView and before loadSmsList, because the task's
        // onPreExecute uses recyclerView.
        initViews();

        setupToolbar();


        loadSmsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd is null when no list was loaded, for example when the permission was never
        // granted.
        if (bannerAd != null)
            bannerAd.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar home button through the back dispatcher so it runs the same exit
            // logic; the super result is still returned.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHelpVisibility();

        // Checked again on every resume, so granting the permission elsewhere switches to the
        // content layout on return.
        if (PermissionRequester.hasPermission(this))
            showContentLayout();
        else
            showPermissionLayout();

    }
}
