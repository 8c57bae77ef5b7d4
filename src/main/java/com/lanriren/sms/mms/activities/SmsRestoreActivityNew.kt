package com.lanriren.sms.mms.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.dialog.ConfirmDeleteDialog
import app.dialog.SearchSmsFragment
import app.notifications.MessageAdapter
import app.notifications.SmsMessage
import app.sort.SortOrder
import app.ui.BaseActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper.applyInsets
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import permissions.PermissionRequester
import restore.sms.events.SmsRestoreEvent
import restore.sms.viewmodels.SmsRestoreViewModel
import ui.binding.ProgressListBinding
import ui.binding.TwoImageRowBinding
import java.io.File

/**
 * Shows the messages of the backup at "backup_path" (sorted, searchable through
 * [SearchSmsFragment]); a tap offers to delete that entry from the backup; the button restores the
 * messages that are not on the device yet into the SMS provider, with progress.
 */
class SmsRestoreActivityNew : BaseActivity(), SearchSmsFragment.SmsSelectionListener {

    private lateinit var binding: ProgressListBinding
    private val viewModel by viewModels<SmsRestoreViewModel>()
    private lateinit var adapter: MessageAdapter
    private var backupPath: String = ""
    private var sortOrder = SortOrder.NEWEST_FIRST
    private val permissionRequester = PermissionRequester.createPermissionRequester(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ProgressListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsets(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
            title = ""
        }

        backupPath = intent.getStringExtra("backup_path").orEmpty()
        binding.titleText.text = if (backupPath.isEmpty()) "" else File(backupPath).name
        // The same key SearchSmsFragment reads.
        sortOrder = SortOrder.fromValue(PermissionUtils.getString("sort_sms_type", "").orEmpty())

        adapter = MessageAdapter { onSmsSelected(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.progressBar.isVisible = false
        binding.fragmentContainer.isVisible = false
        supportFragmentManager.addOnBackStackChangedListener {
            binding.fragmentContainer.isVisible = supportFragmentManager.backStackEntryCount > 0
        }
        binding.actionButton.setOnClickListener { onRestoreClicked() }

        viewModel.backupFilePath = backupPath
        viewModel.progress
            .flowWithLifecycle(lifecycle)
            .onEach { onEvent(it) }
            .launchIn(lifecycleScope)
        viewModel.readFromBackupFile(sortOrder)
    }

    private fun onEvent(event: SmsRestoreEvent) {
        when (event) {
            is SmsRestoreEvent.LoadingEvent -> binding.progressBar.isVisible = true
            is SmsRestoreEvent.LoadedEvent -> {
                binding.progressBar.isVisible = false
                adapter.replaceItems(event.messages)
                binding.statusText.text =
                    if (event.messages.isEmpty()) getString(R.string.sms_restore_empty) else ""
            }
            is SmsRestoreEvent.ReadingEvent -> {
                binding.actionButton.isEnabled = false
                binding.progressBar.isVisible = true
                binding.progressBar.progress = 0
                binding.statusText.text = getString(R.string.sms_restore_reading)
            }
            is SmsRestoreEvent.ProgressEvent -> {
                binding.progressBar.isVisible = true
                binding.progressBar.max = event.max
                binding.progressBar.progress = event.progress
                binding.statusText.text = getString(R.string.sms_restore_progress, event.progress, event.max)
            }
            is SmsRestoreEvent.NoBackupEvent -> {
                binding.progressBar.isVisible = false
                binding.statusText.text = getString(R.string.sms_restore_no_backup)
            }
            is SmsRestoreEvent.FinishedEvent -> {
                binding.actionButton.isEnabled = true
                binding.progressBar.isVisible = false
                binding.statusText.text =
                    getString(if (event.success) R.string.sms_restore_finished else R.string.sms_restore_failed)
            }
        }
    }

    /** Reading the device's messages (to skip those already there) needs the SMS permission. */
    private fun onRestoreClicked() {
        permissionRequester.onGranted { viewModel.restoreSmsToInbox(contentResolver) }
        permissionRequester.request()
    }

    /** A message tapped in the list or picked in the search: offer to delete it from the backup. */
    override fun onSmsSelected(item: SmsMessage) {
        DialogLauncher.showDeleteDialog(
            supportFragmentManager,
            title = getString(R.string.sms_delete_message_title),
            callback = object : ConfirmDeleteDialog.ConfirmListener {
                override fun onConfirm() {
                    viewModel.deleteFromBackupFile(item.timestamp) { deleted ->
                        runOnUiThread { onDeleted(deleted) }
                    }
                }
            }
        )
    }

    private fun onDeleted(deleted: Boolean) {
        if (isFinishing || isDestroyed) return
        Toast.makeText(
            this, getString(if (deleted) R.string.sms_message_deleted else R.string.deleteFailed), Toast.LENGTH_SHORT
        ).show()
        if (deleted) viewModel.readFromBackupFile(sortOrder)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_backup_files, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.action_search -> showSearch()
            R.id.action_sort -> showSortMenu(binding.toolbar.findViewById(R.id.action_sort) ?: binding.toolbar)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showSearch() {
        supportFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainer.id,
                SearchSmsFragment().apply { arguments = bundleOf("backup_path" to backupPath) }
            )
            .addToBackStack("search_sms")
            .commit()
    }

    /** Newest first (first row) or oldest first (second row); the check marks the current one. */
    private fun showSortMenu(anchor: View) {
        val sortMenu = TwoImageRowBinding.inflate(layoutInflater)
        sortMenu.imageOne.isVisible = sortOrder == SortOrder.NEWEST_FIRST
        sortMenu.imageTwo.isVisible = sortOrder == SortOrder.OLDEST_FIRST
        val popup = PopupWindow(
            sortMenu.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        popup.isOutsideTouchable = true
        sortMenu.rowOne.setOnClickListener { setSortOrder(SortOrder.NEWEST_FIRST); popup.dismiss() }
        sortMenu.rowTwo.setOnClickListener { setSortOrder(SortOrder.OLDEST_FIRST); popup.dismiss() }
        popup.showAsDropDown(anchor)
    }

    private fun setSortOrder(order: SortOrder) {
        sortOrder = order
        PermissionUtils.putString("sort_sms_type", order.value)
        viewModel.readFromBackupFile(order)
    }
}
