package com.lanriren.sms.mms.activities

import app.notifications.SummaryAdapter
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.service.notification.NotificationListenerService
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.BaseActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.services.NotificationCatcher
import ui.binding.ListBannerBinding
import com.lanriren.sms.mms.WindowInsetsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.notifications.model.AppAdapterModel
import app.database.DatabaseHelper
import app.database.DeviceUtils
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.database.setOnSingleClickListener

class RecoverMessagesActivity : BaseActivity() {

    private lateinit var binding: ListBannerBinding
    private lateinit var adapter: SummaryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before setContentView so the window is already edge-to-edge when the layout is
        // attached.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ListBannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)
        setupToolbar()
        setupList()
        requestNotificationAccess()
        // flowOn moves only the upstream work off the main thread. Collection and showApps run in
        // lifecycleScope, which is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            DatabaseHelper.getAllApps().flowOn(Dispatchers.IO).collect { apps ->
                showApps(apps)
            }
        }
        PermissionUtils.logEvent(PermissionUtils.EVENT_RECOVER_MESSAGES)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.recover_messages_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Rechecked on each resume because actionButton sends the user to system settings and
     * they return here.
     */
    override fun onResume() {
        super.onResume()
        val isEnabled = DeviceUtils.isNotificationListenerEnabled(this)
        binding.footerLayout.isGone = isEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
            R.id.action_inform -> DialogLauncher.showInformDialog(supportFragmentManager)
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.title = ""
    }

    private fun openChat(model: AppAdapterModel) {
        val intent = Intent(this, RecoverMessagesChatsActivity::class.java)
        intent.putExtra("app_name", model.appName)
        intent.putExtra("package_name", model.appPackageName)
        chatLauncher.launch(intent)
    }

    private val chatLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        PermissionUtils.showExitAd(this, null)
    }

    private fun requestNotificationAccess() {
        // A rebind is requested only when access is granted but the catcher is not running.
        // Without access nothing is requested here; footerLayout covers that case.
        if (DeviceUtils.isNotificationListenerEnabled(this) &&
            !DeviceUtils.isNotificationCatcherRunning(this)
        ) {
            NotificationListenerService.requestRebind(
                ComponentName(this, NotificationCatcher::class.java)
            )
        }
    }

    private fun setupList() {
        binding.actionButton.setOnSingleClickListener {
            DeviceUtils.openNotificationListenerSettings(this)
            PermissionUtils.onPermissionSettingsOpened()
        }
        adapter = SummaryAdapter { openChat(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    private fun showApps(apps: ArrayList<AppAdapterModel>) {
        // Made visible on the first emission, even when the list is empty.
        binding.contentLayout.visibility = View.VISIBLE
        adapter.submitItems(apps)
    }
}
