package com.lanriren.sms.mms.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat.requireViewById
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.database.hideKeyboard
import app.database.setOnSingleClickListener
import app.ui.SnackbarActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper
import ui.binding.CountryPickerBinding
import java.net.URLEncoder

/**
 * Direct chat for WhatsApp: country code, phone number and an optional message make a wa.me link,
 * which is opened in WhatsApp or copied. Built like DirectChatTgActivity.
 */
class DirectChatActivity : SnackbarActivity() {
    private lateinit var binding: CountryPickerBinding

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        binding = CountryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)
        setupToolbar()
        setupListeners()
        PermissionUtils.logEvent(PermissionUtils.EVENT_DIRECT_CHAT)
    }

    override fun onResume() {
        super.onResume()
        binding.closeButton.visibility = if (PermissionUtils.isPremium()) View.GONE else View.VISIBLE
        requireViewById<View>(this, R.id.close_label).visibility = binding.closeButton.visibility
    }

    /** The country code and the number's digits, without "+", as wa.me expects. */
    private fun getFullNumber(): String {
        val number = binding.phoneInput.text.toString().filter { it.isDigit() }
        return binding.countryPicker.selectedCountryCode + number
    }

    private fun getMessageText(): String {
        return binding.searchInput.text.toString()
    }

    private fun buildWhatsAppUrl(fullNumber: String, message: String): String {
        // As for Telegram, an empty message leaves the query out.
        val encodedMessage = if (message == "") {
            ""
        } else {
            "?text=${URLEncoder.encode(message, "UTF-8")}"
        }
        return "https://wa.me/$fullNumber$encodedMessage"
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_up)
        }

        binding.clearButton.setOnSingleClickListener {
            DialogLauncher.showWebHowToUse(supportFragmentManager, getString(R.string.wa_how_to_use))
        }
        binding.closeButton.setOnSingleClickListener {
            PermissionUtils.showPremiumOffering(this, "direct_messaging")
        }
    }

    private fun isPhoneEmpty(): Boolean {
        return binding.phoneInput.text.isNullOrBlank()
    }

    private fun updateButtonStates() {
        val isPhoneEmpty = isPhoneEmpty()
        binding.submitButton.isEnabled = !isPhoneEmpty
        binding.submitButton.alpha = if (isPhoneEmpty) 0.4f else 1f
        binding.doneButton.isEnabled = !isPhoneEmpty
        binding.doneButton.alpha = if (isPhoneEmpty) 0.4f else 1f
    }

    private fun setupListeners() {
        updateButtonStates()
        binding.submitButton.setOnClickListener { onOpenClick() }
        binding.doneButton.setOnClickListener { onCopyClick() }
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateButtonStates()
            }
        })
        binding.searchInput.setOnFocusChangeListener { v, hasFocus ->
            v.setBackgroundResource(if (hasFocus) R.drawable.bg_message_focused else R.drawable.bg_message)
        }
    }

    private fun onOpenClick() {
        if (isPhoneEmpty()) {
            showSnackbar(binding.root, binding.bannerAd, getString(R.string.enter_phone_number))
            return
        }
        openWhatsApp(getFullNumber(), getMessageText())
    }

    private fun onCopyClick() {
        if (isPhoneEmpty()) {
            showSnackbar(binding.root, binding.bannerAd, getString(R.string.enter_phone_number))
            return
        }
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("wa_message", buildWhatsAppUrl(getFullNumber(), getMessageText()))
        clipboard.setPrimaryClip(clip)
        showSnackbar(binding.root, binding.bannerAd, getString(R.string.link_copied))
    }

    private fun openWhatsApp(fullNumber: String, message: String) {
        val pm = packageManager ?: return
        val launchIntent = Intent(Intent.ACTION_VIEW)
        val initialIntents = arrayOf<Parcelable>(Intent(Intent.ACTION_VIEW))
        try {
            launchIntent.setPackage("com.whatsapp")
            launchIntent.data = Uri.parse(buildWhatsAppUrl(fullNumber, message))
            val chooserIntent = Intent.createChooser(launchIntent, getString(R.string.chooser_title))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
            chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if (chooserIntent.resolveActivity(pm) != null) {
                PermissionUtils.beforeExternalLaunch(this, 500)
                startActivity(chooserIntent)
            } else {
                showSnackbar(binding.root, binding.bannerAd, getString(R.string.open_chat_error))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showSnackbar(binding.root, binding.bannerAd, getString(R.string.open_chat_error))
        }
        PermissionUtils.afterExternalLaunch()
    }

    fun closeActivity() {
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = android.graphics.Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            closeActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
