/*
 * Shows the messages inside one SMS backup file and lets the user open a message, rename, delete
 * or share that file. onCreate takes the file path from the launching intent, then BackupLoadTask
 * parses the file as a JSON array off the main thread, decrypting address and body when any entry
 * carries the encrypted marker. The parsed list feeds a BackupsAdapter, which is wrapped in a
 * banner-ad adapter that becomes the RecyclerView's adapter. backupFile and backupPath are shared
 * state: rename replaces both and reloads, and delete removes the file and then leaves the screen.
 */
package com.lanriren.sms.mms.activities;

import app.database.BackupDecryptor;
import app.database.BackupFiles;
import app.database.DeviceUtils;
import app.database.DialogLauncher;
import app.database.PermissionUtils;

import app.ui.BaseActivity;

import app.notifications.BackupsAdapter;
import app.notifications.SmsMessage;

import app.ads.AdDisplayMode;
import app.ads.AdLoader;
import app.ads.AdSettings;
import app.ads.PhAdsAdapter;
import adconfig.AdPositions;

import app.dialog.MessageDialogFragment;
import app.dialog.RenameDialogFragment;

import com.lanriren.sms.mms.R;
import app.logging.Logger;

import com.lanriren.sms.mms.WindowInsetsHelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives message taps through the BackupsAdapter click listener interface it implements.
 */
public class ManageBackupsActivity extends BaseActivity implements BackupsAdapter.OnMessageClickListener {

    /**
     * Stays null until loadBackup runs with a non-null path; delete, rename and export all
     * dereference it.
     */
    private File backupFile;
    private final String tag = "DetailedActivityTag";
    /**
     * The load task reads this field, not backupFile, so rename must update both before reloading.
     */
    public String backupPath;
    BackupsAdapter adapter;
    private MaterialButton exportButton;
    /**
     * Set to true by the load task and never set back to false, so every later load in this
     * activity also decrypts.
     */
    private boolean isEncrypted = false;
    /**
     * This is the adapter actually attached to the RecyclerView; it is replaced on each load and
     * released in onDestroy.
     */
    private PhAdsAdapter bannerAd;
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    @Override
    public void onSmsClick(SmsMessage message) {
        // The detail screen receives the message through extras under the keys number, message,
        // date and type.
        Intent intent = new Intent(ManageBackupsActivity.this, BackupsDetailedActivity.class);
        intent.putExtra("number", message.getAddress());
        intent.putExtra("message", message.getBody());
        intent.putExtra("date", message.getDate());
        intent.putExtra("type", message.getType());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and setContentView so the window is
        // configured before the layout is attached.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityManageBackups);
        WindowInsetsHelper.applyInsets(this, null, null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // May be null; loadBackup then does nothing, backupFile stays null and updateTitle leaves
        // the title unchanged.
        backupPath = getIntent().getStringExtra("backup_path");
        setupExportButton();
        setupToolbar();
        // loadBackup assigns backupFile synchronously before starting the task, so updateTitle can
        // show the file name right away.
        loadBackup(backupPath);
        updateTitle();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationIcon);
            // The file name appears in titleView instead of the action bar title.
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manageBackups, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void loadBackup(String backupPath) {
        if (backupPath == null) return;
        backupFile = new File(backupPath);
        // A new task is started on every call, so a rename reloads into a fresh list and adapter.
        new BackupLoadTask().execute();
    }

    private void setupExportButton() {
        exportButton = findViewById(R.id.exportButton);
        exportButton.setOnClickListener(this::onExportClick);
    }

    private void onExportClick(View v) {
        exportBackup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            // Releases the banner adapter created by the last completed load.
            bannerAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (itemId == R.id.renameItem) {
            showRenameDialog();
        } else if (itemId == R.id.deleteItem) {
            showDeleteConfirmation();

        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the icon matches a permission granted or revoked while the
        // screen was hidden.
        updateExportIcon();
    }

    private void startDeleteTask() {
        new BackupDeleteTask().execute();
    }

    private void showDeleteConfirmation() {
        // The dialog calls startDeleteTask only when the user confirms.
        DialogLauncher.showDeleteDialog(
                getSupportFragmentManager(),
                null, null,
                this::startDeleteTask
        );
    }

    @SuppressLint("StaticFieldLeak")
    class BackupDeleteTask extends AsyncTask<Void, Void, Void> {

        /**
         * Each task instance creates its own dialog, so a second delete shows a new one.
         */
        private final MessageDialogFragment loadingDialog = new MessageDialogFragment();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.setMessage(getString(R.string.deleting));
                loadingDialog.show(getSupportFragmentManager(), "loading_dialog");
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A file that no longer exists is skipped silently; finishDeletion then reports
            // success because the file is absent.
            if (backupFile.exists()) {
                if (backupFile.delete()) {
                    Log.d(tag, "Backup deleted");
                } else {
                    Log.d(tag, "Cannot delete backup file");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // No delayed work is scheduled once the activity is finishing or destroyed.
            if (isFinishing() || isDestroyed()) return;
            // Keep the loading dialog visible briefly before reporting the result
            new Handler().postDelayed(this::finishDeletion, 3000);
        }

        private void finishDeletion() {
            // Checked again because up to three seconds have passed since the post.
            if (isFinishing() || isDestroyed()) return;
            if (loadingDialog != null && loadingDialog.isAdded()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            // Success is judged by whether the file still exists, not by the return value of
            // delete.
            if (!backupFile.exists()) {
                Toast.makeText(ManageBackupsActivity.this,
                        getString(R.string.backupDeleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ManageBackupsActivity.this,
                        getString(R.string.deleteFailed), Toast.LENGTH_SHORT).show();
            }
            // Leaves the screen whether or not the delete succeeded.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void exportBackup() {
        boolean hasPermission = PermissionUtils.hasStoragePermission();
        if (!hasPermission) {
            // The request is tagged "export" and this call shares nothing; sharing happens only on
            // a later call that finds the permission granted.
            PermissionUtils.requestStoragePermission(this, "export");
            return;
        }
        shareFile(backupFile);
        // Runs only after a share, clearing any pending request state for this activity.
        PermissionUtils.clearPermissionRequest(this);
    }

    private void showRenameDialog() {
        // The dialog shows the name without its .txt suffix, and the typed name is compared
        // against that stripped form.
        final String currentName = BackupFiles.stripTxtSuffix(backupFile);
        final RenameDialogFragment dialogFragment = new RenameDialogFragment();
        dialogFragment.setCurrentName(currentName);
        dialogFragment.setListener(new RenameDialogFragment.RenameListener() {
            @Override
            public void onRenamed(String newName) {
                // An unchanged name does no file work; the dialog is just dismissed.
                if (!currentName.equals(newName)) {
                    String newPath = BackupFiles.renameBackup(ManageBackupsActivity.this, backupFile, newName);
                    // Removes the file at the old path, then points backupPath and backupFile at
                    // the returned path and reloads from it.
                    backupFile.delete();
                    backupPath = newPath;
                    loadBackup(newPath);
                    // Runs after loadBackup has replaced backupFile, so the title shows the new
                    // file name.
                    updateTitle();
                }
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onCancelled() {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "backup_rename_dialog");
    }

    private void updateExportIcon() {
        // The export icon is shown only while storage permission is missing.
        boolean hasPermission = PermissionUtils.hasStoragePermission();
        if (exportButton != null) {
            if (hasPermission) {
                exportButton.setIcon(null);
            } else {
                exportButton.setIconResource(R.drawable.exportIcon);
            }
        }
    }

    private void updateTitle() {
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null && backupFile != null) {
            titleView.setText(backupFile.getName());
        }
    }

    private void shareFile(File file) {
        try {
            // The URI names a file with the same name inside the backup directory, not necessarily
            // backupFile's own location.
            File dir = BackupFiles.getBackupDirectory(this);
            Uri fileUri = FileProvider.getUriForFile(
                    this, "com.lanriren.sms.mms.provider", new File(dir, file.getName())
            );

            // The grant covers the app's own package for both read and write on this URI.
            grantUriPermission(getPackageName(), fileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            BackupFiles.shareFile(this, fileUri);
        } catch (IllegalArgumentException e) {
            Logger.error(e, "Please make sure you have configured the file paths in xml resource");
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BackupLoadTask extends AsyncTask<Void, Integer, List<SmsMessage>> {
        /**
         * Set when the content is not valid JSON; onPostExecute shows a failure toast but still
         * displays any parsed messages.
         */
        private boolean readFailed = false;
        Context context;
        List<SmsMessage> messages;
        ProgressBar progressBar;
        private TextView emptyView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            messages = new ArrayList<>();
            // The adapter is built over the same list object that doInBackground fills; it is
            // attached and refreshed only in onPostExecute.
            adapter = new BackupsAdapter(ManageBackupsActivity.this, messages);
            progressBar = findViewById(R.id.progressBar);
            emptyView = findViewById(R.id.emptyView);
            progressBar.setVisibility(View.VISIBLE);
            context = ManageBackupsActivity.this;
        }

        @Override
        protected List<SmsMessage> doInBackground(Void... voids) {
            try {
                // Built from backupPath, so a rename must update that field before reloading.
                File file = new File(backupPath);
                String backupContent = BackupFiles.readFileText(file);

                // Null content yields an empty list with no failure toast.
                if (backupContent == null) return messages;
                // The top level must be a JSON array; anything else throws JSONException and sets
                // readFailed.
                JSONArray jsonArray = new JSONArray(backupContent);

                // Existence is only logged here; reading the file has already happened.
                if (!file.exists()) {
                    Log.d(tag, "backup file is not exist");
                } else {
                    Log.d(tag, "backup file exist");
                }


                // A single entry holding the EncryptedSmsBackup key makes the whole file be
                // treated as encrypted.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    if (json.has("EncryptedSmsBackup")) {
                        isEncrypted = true;
                        Log.d(tag, "Backup File is Encrypted");
                    }
                }

                if (!isEncrypted) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Reports the entry index, but onProgressUpdate does nothing with it.
                        publishProgress(i);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Missing keys give "" from optString and 0 from optInt.
                        String address = jsonObject.optString("address");
                        String body = jsonObject.optString("body");
                        String date = jsonObject.optString("date");
                        int type = jsonObject.optInt("type");
                        String formattedDate = DeviceUtils.formatDateString(date);
                        ContentValues values = new ContentValues();
                        values.put("address", address);
                        values.put("body", body);
                        values.put("date", formattedDate);
                        values.put("type", type);
                        // The raw date and its formatted form are both kept, and type is stored as
                        // text, so a type of 2 becomes "2".
                        SmsMessage message = new SmsMessage(address, body, date, formattedDate, String.valueOf(type));
                        messages.add(message);
                    }

                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        publishProgress(i);

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String address = null;
                        String body = null;

                        // Address and body are stored encrypted; on failure they stay null
                        try {
                            // If decrypting the address throws, the body is not attempted and both
                            // stay null.
                            address = BackupDecryptor.decrypt(jsonObject.optString("address"));
                            body = BackupDecryptor.decrypt(jsonObject.optString("body"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String date = jsonObject.optString("date");
                        // As in the plain branch, a missing type becomes 0.
                        int type = jsonObject.optInt("type");

                        String formattedDate = DeviceUtils.formatDateString(date);

                        ContentValues values = new ContentValues();
                        values.put("address", address);
                        values.put("body", body);
                        values.put("date", formattedDate);
                        values.put("type", type);

                        SmsMessage message = new SmsMessage(address, body, date, formattedDate, String.valueOf(type));
                        messages.add(message);
                    }
                }


            } catch (JSONException e) {
                // A parse error part-way through still returns the messages read before it, and
                // onPostExecute tells the user the file is not a valid backup.
                e.printStackTrace();
                // Tells onPostExecute to show the failure toast.
                readFailed = true;
            }
            return messages;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress values are ignored, so the progress bar only toggles between visible and
            // gone.
            super.onProgressUpdate(values);
        }

        private void showBanner(BackupsAdapter adapter, int count) {
            // Ad slots are placed at fixed positions derived from the message count.
            AdSettings adSettings = new AdSettings(
                    PhAdsAdapter.AdType.BANNER,
                    new AdDisplayMode.FixedPositions(AdPositions.forCount(count))
            );
            AdLoader adLoader = new AdLoader(
                    ManageBackupsActivity.this,
                    adSettings,
                    0
            );
            // Stored in the field so onDestroy can release it; the one of an earlier load goes first.
            if (bannerAd != null) bannerAd.destroy();
            // Wraps the message adapter, so the RecyclerView shows the messages with ads inserted
            // at those positions.
            bannerAd = new PhAdsAdapter(adLoader, adapter, recyclerView);
        }

        @Override
        protected void onPostExecute(List<SmsMessage> messages) {
            super.onPostExecute(messages);
            // Results are dropped when the activity is finishing or destroyed, so no views are
            // touched after teardown.
            if (isFinishing() || isDestroyed()) return;

            progressBar.setVisibility(View.GONE);
            if (readFailed) {
                Toast.makeText(ManageBackupsActivity.this, R.string.backup_import_failed, Toast.LENGTH_LONG).show();
            }

            // The empty view also appears when a parse failure happened before any message was
            // read.
            if (messages.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            showBanner(adapter, messages.size());
            // The wrapper is attached first, and then the inner adapter is refreshed so the parsed
            // list is shown.
            recyclerView.setAdapter(bannerAd);
            adapter.notifyDataSetChanged();
        }
    }
}
