/*
 * Lists the backup files of a folder passed in by intent, and lets the user import, create, share,
 * rename, delete, search and sort them. A tap opens the restore screen in restore mode and the
 * manage screen otherwise. onCreate wires up the toolbar, buttons, search panel and adapter. Every
 * change (resume, sort, import, delete, rename) then goes through loadBackupFiles, which rescans
 * the folder with the current sortOrder and hands the list to BackupAdapter; the adapter's
 * completion callback toggles the empty state and runs any pending scroll to the top.
 * readIntentExtras must run before setupButtons and setupRecyclerView, because both read
 * isDestinationRestore.
 */
package com.lanriren.sms.mms.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.notifications.BackupAdapter
import app.ui.BaseActivity
import ui.binding.ImageRowsBinding
import ui.binding.PageListBinding
import app.dialog.ConfirmDeleteDialog
import app.dialog.RenameDialogFragment
import com.lanriren.sms.mms.WindowInsetsHelper.applyInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sort.SortOrder
import permissions.PermissionRequester
import com.lanriren.sms.mms.R
import app.database.BackupFiles.copyUriToFile
import permissions.PermissionRequester.Companion.createPermissionRequester
import app.database.BackupFiles.createPickIntent
import app.database.BackupFiles.getBackupDirectory
import app.database.BackupFiles.getDisplayName
import app.database.PermissionUtils.getString
import app.database.PermissionUtils.hasStoragePermission
import app.database.hideKeyboard
import permissions.PermissionRequester.Companion.hasPermission
import app.database.BackupFiles.listBackups
import app.database.PermissionUtils.ignoreNextAppStart
import app.database.PermissionUtils.clearPermissionRequest
import app.database.PermissionUtils.putString
import app.database.BackupFiles.renameBackup
import app.database.PermissionUtils.requestStoragePermission
import app.database.PermissionUtils.clearPending
import app.database.setOnSingleClickListener
import app.database.BackupFiles.shareFile
import app.database.DialogLauncher.showConfirmDialog
import app.database.DialogLauncher.showDeleteDialog
import app.database.showKeyboard
import app.database.BackupFiles.stripTxtSuffix
import java.io.File

class BackupFilesPickerActivityNew : BaseActivity(), BackupAdapter.BackupListener {

    private lateinit var binding: PageListBinding

    /**
     * Set only in readIntentExtras; loadBackupFiles reads it on every rescan.
     */
    private lateinit var backupFolder: File
    /**
     * Chooses the adapter mode, the delete-all button visibility, the empty text, the tap target,
     * and whether back clears pending state.
     */
    private var isDestinationRestore: Boolean = false
    private lateinit var mBackupFilesAdapter: BackupAdapter
    /**
     * This default is replaced in onCreate by the value stored under "sort_backup_type".
     */
    private var sortOrder = SortOrder.NEWEST_FIRST
    /**
     * makeBackup sets its onGranted action each time before calling request.
     */
    private val permissionRequester: PermissionRequester = createPermissionRequester(this@BackupFilesPickerActivityNew)

    /**
     * Stays null until the toolbar post in onCreateOptionsMenu runs; showSortMenu falls back to
     * the toolbar itself.
     */
    private var menuAnchor: View? = null
    /**
     * Holds the pending debounced query, so each keystroke can cancel the one before it.
     */
    private var searchJob: Job? = null
    /**
     * Set by setSortOrder and consumed by onBackupListUpdated, so the scroll happens only after
     * the adapter holds the re-sorted list.
     */
    private var scrollToTopPending = false

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onFilePickerResult(it) }

    /**
     * Enabled from the start, so it handles every back press, including the toolbar home arrow
     * routed through the dispatcher.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Only manage mode clears pending state on leaving; restore mode just finishes.
            if (!isDestinationRestore) clearPending(this@BackupFilesPickerActivityNew, null)
            finish()
        }
    }

    private fun onFilePickerResult(result: ActivityResult) {
        // A cancelled pick returns without a toast or a reload.
        if (result.resultCode != RESULT_OK) return
        val uri = result.data?.data ?: return
        val displayName = getDisplayName(this@BackupFilesPickerActivityNew, uri)
        val destDir = getBackupDirectory(this@BackupFilesPickerActivityNew).toString()
        // The import fails if the name can't be resolved or the copy returns false;
        // short-circuiting skips the copy when the name is null.
        if (displayName == null || !copyUriToFile(
                this@BackupFilesPickerActivityNew,
                uri,
                destDir,
                displayName
            )
        ) {
            Toast.makeText(this, getString(R.string.backup_import_failed), Toast.LENGTH_SHORT).show()
        }
        // The list is rescanned after a failed import as well as after a successful one.
        loadBackupFiles()
    }

    companion object {
        /**
         * The extra keys here must match the ones read in readIntentExtras.
         */
        fun createIntent(
            context: Context,
            folderPath: String,
            isDestinationRestore: Boolean
        ): Intent = Intent(context, BackupFilesPickerActivityNew::class.java).apply {
            putExtra("arg_folder_path", folderPath)
            putExtra("arg_is_destination_restore", isDestinationRestore)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = PageListBinding.inflate(layoutInflater)
        // Passing the activity as owner ties the callback to its lifecycle.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        setContentView(binding.root)
        applyInsets(this)

        setupToolbar()
        // An empty string is passed when nothing is stored; fromValue decides which order that
        // yields.
        sortOrder = SortOrder.fromValue(getString("sort_backup_type", "") ?: "")
        readIntentExtras()
        setupButtons()
        setupSearchLayout()
        setupRecyclerView()
        // onResume also calls loadBackupFiles, so the first display scans the folder twice.
        loadBackupFiles()
    }

    /** Reads navigation extras from the incoming intent and resolves the backup directory. */
    private fun readIntentExtras() {
        if (intent.hasExtra("arg_folder_path")) {
            // A path extra that is present but null throws here.
            backupFolder = File(intent.getStringExtra("arg_folder_path")!!)
            isDestinationRestore = intent.getBooleanExtra("arg_is_destination_restore", false)
        } else {
            finish()
        }
    }

    /** Creates and attaches a [BackupAdapter] to the RecyclerView. */
    private fun setupRecyclerView() {
        // The mode flag lets the adapter show its rows differently for restore and manage modes.
        mBackupFilesAdapter = BackupAdapter(isDestinationRestore)
        // Routes row actions to onExport, onItemClick, onRename and onDelete below.
        mBackupFilesAdapter.listener = this
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mBackupFilesAdapter
    }

    /** Configures the toolbar and shows a back arrow. */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = ""
        }
    }

    /** Toggles content vs empty-state visibility based on adapter item count. */
    private fun updateEmptyState() {
        // Read after replaceFiles has applied the new list, because this runs from its callback.
        if (mBackupFilesAdapter.itemCount > 0) {
            binding.footerLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        } else {
            binding.contentLayout.visibility = View.GONE
            binding.footerLayout.visibility = View.VISIBLE
        }
    }

    /** Caches the sort-menu anchor view (inflated after the menu is rendered). */
    private fun findSortMenuAnchor() {
        // Returns null if the toolbar has no view with this id.
        menuAnchor = binding.toolbar.findViewById(R.id.action_sort)
    }

    /** Checks storage permission then opens the file picker. */
    private fun importBackup() {
        // Without permission, the request is tagged "import" and the picker is not opened in this
        // pass.
        if (!hasStoragePermission()) {
            requestStoragePermission(this@BackupFilesPickerActivityNew, "import")
            return
        }
        // If createPickIntent returns null, nothing is launched.
        val intent = createPickIntent(getString(R.string.select_backup_file)) ?: return
        // Called just before the app hands control to the external picker.
        ignoreNextAppStart()
        filePickerLauncher.launch(intent)
    }

    /** Hides the toast card and starts the backup activity, requesting permissions first if needed. */
    private fun makeBackup() {
        binding.cardView.visibility = View.GONE
        // With permission the backup screen starts at once; otherwise the same start is queued as
        // the grant action and the permission is requested.
        if (hasPermission(this)) startActivity(Intent(this, SmsBackupActivity::class.java))
        else {
            permissionRequester.onGranted{
                startActivity(Intent(this, SmsBackupActivity::class.java))
            }
            permissionRequester.request()
        }
    }

    /** Swaps the import button icon depending on whether storage permission is granted. */
    private fun updateImportIcon() {
        // Also runs in onResume, so the icon updates when the user returns after granting access
        // elsewhere.
        if (hasStoragePermission()) {
            binding.primaryButton.icon = null
        } else {
            binding.primaryButton.setIconResource(R.drawable.ic_locked)
        }
    }

    /** Configures the in-page search panel with debounced filtering on [mBackupFilesAdapter]. */
    private fun setupSearchLayout() {
        binding.panel.editField.hint = getString(R.string.search_backups_hint)
        binding.panel.cancelBtn.setOnSingleClickListener { clearSearchField(it) }
        binding.panel.editField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Debounce: if "a" and then "b" are typed within 300 ms, the job for "a" is
                // cancelled and only "ab" reaches setQuery, 300 ms after the last keystroke.
                searchJob?.cancel()
                searchJob = lifecycleScope.launch {
                    delay(300)
                    mBackupFilesAdapter.setQuery(s.toString())
                }
            }
        })
    }

    /** Clears the search field, hides the panel, and hides the keyboard. */
    private fun clearSearchField(v: View) {
        // This fires onTextChanged, so an empty query reaches the adapter after the 300 ms delay
        // and clears the filter.
        binding.panel.editField.setText("")
        binding.panel.root.visibility = View.GONE
        binding.panel.editField.hideKeyboard()
    }

    /** Wires up click listeners for the footer buttons and empty-state label. */
    private fun setupButtons() {
        binding.secondaryButton.setOnSingleClickListener { onMakeBackupClicked(it) }
        binding.primaryButton.setOnSingleClickListener { onImportClicked(it) }
        binding.backImage.setOnSingleClickListener { onCloseToastClicked(it) }
        binding.actionButton.setOnSingleClickListener { onDeleteAllClicked(it) }
        // Delete-all is hidden in restore mode.
        binding.actionButton.visibility = if (isDestinationRestore) View.GONE else View.VISIBLE
        binding.emptyText.setText(if (isDestinationRestore) R.string.restore_empty_text else R.string.backups_empty_text)
    }

    // ── Options menu ─────────────────────────────

    /** Inflates the menu and caches the sort anchor once the toolbar has laid it out. */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_backup_files, menu)
        // Deferred with post so the lookup runs after the toolbar has created the menu item views.
        binding.toolbar.post { findSortMenuAnchor() }
        return super.onCreateOptionsMenu(menu)
    }

    /** Dispatches the menu item selections — back, sort, or search. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Going through the dispatcher sends the home arrow through backPressCallback and
                // its cleanup.
                onBackPressedDispatcher.onBackPressed()
            }
            R.id.action_search -> {
                binding.panel.root.visibility = View.VISIBLE
                binding.panel.editField.showKeyboard()
            }
            R.id.action_sort -> showSortMenu(menuAnchor)
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Shows the lock icon state and files changed by other screens, such as a backup just
        // made.
        updateImportIcon()
        loadBackupFiles()
    }

    // ── Callback handlers (called from setupButtons) ──────────────

    private fun onMakeBackupClicked(v: View) = makeBackup()
    private fun onImportClicked(v: View) = importBackup()
    private fun onCloseToastClicked(v: View) { binding.cardView.visibility = View.GONE }
    private fun onDeleteAllClicked(v: View) = confirmDeleteAll()

    /** Shares the given backup [file] by granting a temporary URI permission. */
    private fun shareBackupFile(file: File) {
        try {
            // The URI is built for a file of the same name inside the backup directory, whatever
            // the given file's own parent is.
            val dir = getBackupDirectory(this@BackupFilesPickerActivityNew)
            val uri = FileProvider.getUriForFile(
                this@BackupFilesPickerActivityNew,
                "com.lanriren.sms.mms.provider",
                File(dir, file.name)
            )
            // The grant goes to this app's own package.
            grantUriPermission(
                packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            shareFile(this@BackupFilesPickerActivityNew, uri!!)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
    }

    /** Shows a sort popup with "newest / oldest" radio-style toggle rows. */
    private fun showSortMenu(anchor: View?) {
        val target = anchor ?: binding.toolbar
        val sortMenu = ImageRowsBinding.inflate(layoutInflater)
        // Marks the current order with a checkmark; this also reloads the list and sets the
        // scroll-to-top flag, even though the order is unchanged.
        setSortOrder(sortMenu, sortOrder)
        val popup = PopupWindow(
            sortMenu.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popup.isOutsideTouchable = true
        popup.elevation = 16f
        sortMenu.rowA.setOnClickListener { onNewestFirstSelected(popup, sortMenu, it) }
        sortMenu.rowB.setOnClickListener { onOldestFirstSelected(popup, sortMenu, it) }
        // Measured with UNSPECIFIED specs so measuredWidth is known before the popup is shown.
        sortMenu.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // 8dp in pixels; at density 2.75 that is 22 px.
        val margin = (8 * target.resources.displayMetrics.density).toInt()
        val popupWidth = sortMenu.root.measuredWidth
        // In LTR the popup is right-aligned: a toolbar 1080 px wide and a popup 400 px wide with a
        // 22 px margin give xOffset 658, leaving 22 px at the right edge.
        val xOffset = if (target.layoutDirection == View.LAYOUT_DIRECTION_RTL) margin
        else target.width - popupWidth - margin
        // The popup opens one margin below the anchor.
        popup.showAsDropDown(target, xOffset, margin)
    }

    private fun onNewestFirstSelected(popup: PopupWindow, sortMenu: ImageRowsBinding, v: View) {
        // The new order is applied before the popup closes.
        setSortOrder(sortMenu, SortOrder.NEWEST_FIRST); popup.dismiss()
    }

    private fun onOldestFirstSelected(popup: PopupWindow, sortMenu: ImageRowsBinding, v: View) {
        setSortOrder(sortMenu, SortOrder.OLDEST_FIRST); popup.dismiss()
    }

    /** Applies and stores the sort preference and toggles the radio-style checkmark visibility. */
    private fun setSortOrder(sortMenu: ImageRowsBinding, order: SortOrder) {
        sortOrder = order
        // Set before loadBackupFiles so the adapter callback sees it.
        scrollToTopPending = true
        loadBackupFiles()
        // Stored so that onCreate restores the same order next time.
        putString("sort_backup_type", order.value)
        // INVISIBLE keeps the checkmark's space, so the row text does not shift when the selection
        // changes.
        sortMenu.imageOne.visibility = if (order == SortOrder.NEWEST_FIRST) View.VISIBLE else View.INVISIBLE
        sortMenu.imageTwo.visibility = if (order == SortOrder.OLDEST_FIRST) View.VISIBLE else View.INVISIBLE
    }

    /** Scans the backup directory and pushes the sorted list to the adapter. */
    private fun loadBackupFiles() {
        // The callback runs once the adapter has applied the list; the empty state and the scroll
        // both depend on the new item count.
        mBackupFilesAdapter.replaceFiles(listBackups(this, backupFolder, sortOrder)) {
            onBackupListUpdated()
        }
    }

    private fun onBackupListUpdated() {
        updateEmptyState()
        if (scrollToTopPending) {
            binding.recyclerView.scrollToPosition(0)
            // Cleared so that later reloads, such as on resume or after a delete, keep the scroll
            // position.
            scrollToTopPending = false
        }
    }

    /** Shows a confirmation dialog then deletes every file in the adapter list. */
    fun confirmDeleteAll() {
        showConfirmDialog(
            supportFragmentManager,
            title = getString(R.string.delete_all_backups_title),
            message = getString(R.string.delete_all_backups_message),
            listener = object : ConfirmDeleteDialog.ConfirmListener {
                override fun onConfirm() {
                    try {
                        // The count is read before the loop; indices stay valid because the
                        // adapter list only changes on the reload below.
                        val count = mBackupFilesAdapter.itemCount
                        for (i in 0 until count) {
                            mBackupFilesAdapter.getFile(i).delete()
                        }
                        loadBackupFiles()
                        // The card is shown after deleting all; makeBackup and the close button
                        // hide it again.
                        binding.cardView.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    // ── BackupListener interface ──────────────────────────────────────

    override fun onExport(position: Int) {
        // Tagged "export"; the file is shared only when permission is already present.
        if (!hasStoragePermission()) {
            requestStoragePermission(this@BackupFilesPickerActivityNew, "export")
        } else {
            shareBackupFile(mBackupFilesAdapter.getFile(position))
            // The stored permission request is cleared only after a share attempt.
            clearPermissionRequest(this@BackupFilesPickerActivityNew)
        }
    }

    /** Navigates to the restore or manage activity depending on the current mode. */
    override fun onItemClick(position: Int) {
        val intent = if (isDestinationRestore)
            Intent(this, SmsRestoreActivityNew::class.java)
        else
            Intent(this, ManageBackupsActivity::class.java)
        // The destination screen receives the backup's absolute path under "backup_path".
        intent.putExtra("backup_path", mBackupFilesAdapter.getFile(position).absolutePath)
        startActivity(intent)
    }

    /** Opens a rename dialog and renames the backup file on confirmation. */
    override fun onRename(position: Int) {
        val file = mBackupFilesAdapter.getFile(position)
        // The dialog shows the name with the suffix stripped, and the comparison below uses the
        // same form.
        val fileName = stripTxtSuffix(file)
        val renameDialog = RenameDialogFragment()
        renameDialog.setCurrentName(fileName)
        renameDialog.setListener(object : RenameDialogFragment.RenameListener {
            override fun onCancelled() { renameDialog.dismissAllowingStateLoss() }
            override fun onRenamed(newFileName: String) {
                // An unchanged name leaves the file alone and just closes the dialog.
                if (fileName != newFileName) {
                    renameBackup(this@BackupFilesPickerActivityNew, file, newFileName)
                    // The original file is deleted after renameBackup, then the list is rescanned.
                    file.delete()
                    loadBackupFiles()
                }
                renameDialog.dismissAllowingStateLoss()
            }
        })
        // Shown under the tag "rename_dialog".
        renameDialog.show(supportFragmentManager, "rename_dialog")
    }

    /** Shows a confirmation dialog then deletes the backup at [position]. */
    override fun onDelete(position: Int) {
        showDeleteDialog(supportFragmentManager, callback = object : ConfirmDeleteDialog.ConfirmListener {
            override fun onConfirm() {
                // Uses the position captured when the dialog opened; the list reloads only if
                // delete returns true.
                if (mBackupFilesAdapter.getFile(position).delete()) loadBackupFiles()
            }
        })
    }
}
