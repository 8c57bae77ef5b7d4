package com.lanriren.sms.mms.activities

import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.database.DatabaseHelper
import app.database.SnackbarHelper
import app.database.setOnSingleClickListener
import app.database.showToast
import app.dialog.NotificationActionSheet
import app.notifications.NotificationsAdapter
import app.notifications.model.NotificationModel
import app.notifications.model.NotificationsState
import app.ui.BaseActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.ButtonListBinding

/**
 * One chat's caught messages ("package_name" and "chat_name" extras) with date sections, a search
 * that highlights the matches, a one-day date filter and an action sheet per message.
 */
class RecoverMessagesDetailChatActivity : BaseActivity(),
    NotificationsAdapter.OnNotificationClickListener, NotificationActionSheet.ActionListener {

    private lateinit var binding: ButtonListBinding
    private lateinit var adapter: NotificationsAdapter
    private var appPackageName: String = ""
    private var chatName: String = ""
    private var searchQuery: String? = null
    /** Start (local midnight) of the day the date filter shows, or null for no filter. */
    private var fromDate: Long? = null
    private var loadJob: Job? = null
    private var searchJob: Job? = null
    private var noResultShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ButtonListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)

        appPackageName = intent.getStringExtra("package_name").orEmpty()
        chatName = intent.getStringExtra("chat_name").orEmpty()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icBack)
        supportActionBar?.title = chatName

        adapter = NotificationsAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        setUpSearch()
        binding.actionButton.setText(R.string.recover_filter_by_date)
        binding.actionButton.setOnSingleClickListener { showDatePicker() }
        subscribeForChanges()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Collects the chat for the current query and date filter; a change of either resubscribes.
    private fun subscribeForChanges() {
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            DatabaseHelper.getAllNotificationsByAppAndChat(appPackageName, chatName, searchQuery, fromDate)
                .flowOn(Dispatchers.IO)
                .collect { showState(it) }
        }
    }

    private fun showState(state: NotificationsState) {
        adapter.updateList(state.items, state.query, null)
        // The no-result notice shows once when the state turns to it, not on every later update.
        if (state.showNoItems && !noResultShown) {
            val messageRes = if (state.fromCalendar) R.string.recover_no_messages_on_date else R.string.label_no_results
            SnackbarHelper.showSnackbar(binding.root, binding.actionButton, message = getString(messageRes))
        }
        noResultShown = state.showNoItems
    }

    private fun setUpSearch() {
        binding.includeBinding.editField.setHint(R.string.recover_search_messages_hint)
        binding.includeBinding.editField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchJob?.cancel()
                searchJob = lifecycleScope.launch {
                    delay(300)
                    searchQuery = s?.toString()
                    subscribeForChanges()
                }
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
        // Cancel drops both the search and the date filter.
        binding.includeBinding.cancelBtn.setOnSingleClickListener {
            binding.includeBinding.editField.setText("")
            // Clearing the field queued a search; the filters are reset here at once instead.
            searchJob?.cancel()
            searchQuery = null
            fromDate = null
            subscribeForChanges()
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        fromDate?.let { calendar.timeInMillis = it }
        DatePickerDialog(this, { _, year, month, day ->
            calendar.clear()
            calendar.set(year, month, day)
            fromDate = calendar.timeInMillis
            subscribeForChanges()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onNotificationClick(notificationModel: NotificationModel) {
        NotificationActionSheet().apply {
            setNotification(notificationModel)
            setListener(this@RecoverMessagesDetailChatActivity)
        }.show(supportFragmentManager, "notification_actions")
    }

    // Copies the message text.
    override fun onCopy(notificationModel: NotificationModel) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(chatName, notificationModel.message.orEmpty()))
        showToast(getString(R.string.recover_message_copied))
    }

    override fun onDelete(notificationModel: NotificationModel) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { DatabaseHelper.deleteByUid(notificationModel.uid) }
        }
    }

    // Shares the message text.
    override fun onShare(notificationModel: NotificationModel) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, notificationModel.message.orEmpty())
        }
        startActivity(Intent.createChooser(send, getString(R.string.recover_share_message)))
    }
}
