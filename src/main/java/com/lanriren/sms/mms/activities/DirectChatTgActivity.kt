/*
 * A screen where the user types a Telegram username and an optional message, then either opens the
 * matching t.me link or copies that link to the clipboard. A text watcher enables both action
 * buttons only while the username field holds non-blank text. Each click handler runs the same
 * gate: an empty field shows a snackbar, a failed validateUsername shows an inline error in
 * subtitleText, and a valid name goes to buildTelegramUrl. onResume shows or hides the premium
 * button and its label on every return. dispatchTouchEvent hides the keyboard when a tap lands
 * outside the focused field.
 */
package com.lanriren.sms.mms.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat.requireViewById
import androidx.core.content.ContextCompat
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.database.TextDrawable
import app.database.hideKeyboard
import app.database.setOnSingleClickListener
import app.ui.SnackbarActivity
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.WindowInsetsHelper
import ui.binding.SearchBar2Binding
import java.net.URLEncoder

class DirectChatTgActivity : SnackbarActivity() {
    /**
     * Assigned in onCreate before any listener or lifecycle callback reads it, so every other
     * method can rely on it being set.
     */
    private lateinit var binding: SearchBar2Binding

    /**
     * The callback is created enabled, so the back gesture always finishes the activity through
     * closeActivity, the same path as the toolbar up arrow.
     */
    private val backPressedCallback = object : androidx.activity.OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle, so it needs no manual removal.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        binding = SearchBar2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)
        setupToolbar()
        // This runs after setContentView and setupToolbar because it reads views from the inflated
        // binding.
        setupListeners()
        PermissionUtils.logEvent(PermissionUtils.EVENT_DIRECT_CHAT_TG)
    }

    override fun onResume() {
        super.onResume()
        // This is recomputed on every resume rather than once in onCreate, so a change in
        // PermissionUtils.isPremium() made while the activity was paused shows up on return.
        binding.closeButton.visibility = if (PermissionUtils.isPremium()) View.GONE else View.VISIBLE
        // The label copies the button's visibility, which the previous line has just set, so the
        // two always appear and disappear together.
        requireViewById<View>(this, R.id.close_label).visibility = binding.closeButton.visibility
    }

    private fun buildTelegramUrl(userName: String, message: String): String {
        val encodedMessage = if (message == "") {
            ""
        } else {
            "?text=${URLEncoder.encode(message, "UTF-8")}"
        }
        return "https://t.me/$userName$encodedMessage"
    }

    private fun getMessageText(): String {
        return binding.searchInput.text.toString()
    }

    private fun getUsername(): String {
        return binding.secondInput.text.toString()
    }

    private fun hideError() {
        binding.subtitleText.visibility = View.GONE
        // The text is cleared as well as hidden, so a stale message cannot reappear if something
        // later only flips the visibility.
        binding.subtitleText.text = ""
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_up)
        }

        // clearButton opens the how-to dialog, and closeButton opens the premium offering for this
        // screen.
        binding.clearButton.setOnSingleClickListener { showInfoDialog(it) }
        binding.closeButton.setOnSingleClickListener { openRemoveAds(it) }
    }

    private fun showInfoDialog(view: View) {
        DialogLauncher.showWebHowToUse(supportFragmentManager, getString(R.string.tg_how_to_use))
    }

    private fun openRemoveAds(view: View) {
        PermissionUtils.showPremiumOffering(this, "direct_messaging_tg")
    }

    /**
     * Checks run in this order and the first failure wins: blank, length 5 to 32, then characters.
     * For example, "ab_c" fails on length before the character set is checked. The Boolean is true,
     * with an empty error text, only for a valid username.
     */
    private fun validateUsername(username: String): Pair<Boolean, String> {
        // The regex is anchored at both ends, so the whole string must match. " abcde" is not
        // blank and its length is 6, but the leading space makes it fail the character check.
        return when {
            username.isBlank() -> false to getString(R.string.tg_username_empty_error)
            username.length < 5 -> false to getString(R.string.tg_username_too_short_error)
            username.length > 32 -> false to getString(R.string.tg_username_too_long_error)
            !username.matches(Regex("^[A-Za-z0-9_]+$")) -> false to getString(R.string.tg_username_invalid_error)
            else -> true to ""
        }
    }

    private fun isUsernameEmpty(): Boolean {
        // Whitespace-only input counts as empty, so typing spaces leaves both buttons disabled.
        return binding.secondInput.text.isNullOrBlank()
    }

    private fun updateButtonStates() {
        val isUsernameEmpty = isUsernameEmpty()
        binding.submitButton.isEnabled = !isUsernameEmpty
        // Disabled buttons are dimmed to 40% opacity. Both buttons follow the same rule, so they
        // are always enabled or disabled together.
        binding.submitButton.alpha = if (isUsernameEmpty) 0.4f else 1f
        binding.actionButton.isEnabled = !isUsernameEmpty
        binding.actionButton.alpha = if (isUsernameEmpty) 0.4f else 1f
    }

    private fun setupListeners() {
        // This runs once before any typing, so the buttons start in the right state for whatever
        // text the field already holds.
        updateButtonStates()
        binding.submitButton.setOnClickListener(this::onOpenClick)
        binding.actionButton.setOnClickListener(this::onCopyClick)
        val prefixSize = binding.secondInput.textSize
        val color = ContextCompat.getColor(this, R.color.username_prefix)
        val prefixDrawable = TextDrawable("@", prefixSize, color)
        // The "@" is drawn at the input's own text size, and the inset adds a 4-pixel gap on its
        // right. Because the prefix is a drawable and not text, getUsername never contains it.
        val insetDrawable = android.graphics.drawable.InsetDrawable(prefixDrawable, 0, 0, 4, 0)
        binding.secondInput.setCompoundDrawablesWithIntrinsicBounds(insetDrawable, null, null, null)
        binding.secondInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: android.text.Editable?) {
                // This runs after every edit, so the button states follow the field on each
                // keystroke.
                updateButtonStates()
            }
        })

        // Each field swaps between its own focused and unfocused background whenever its focus
        // changes.
        binding.searchInput.setOnFocusChangeListener { v, hasFocus ->
            updateMessageFocusBackground(v, hasFocus)
        }

        binding.secondInput.setOnFocusChangeListener { v, hasFocus ->
            updateUsernameFocusBackground(v, hasFocus)
        }
    }

    /**
     * Checks run in a fixed order: an empty field gives a snackbar placed relative to the banner
     * ad, an invalid name gives the inline error, and only a valid name clears the error and
     * launches.
     */
    private fun onOpenClick(view: View) {
        // Check if the username field is empty
        if (isUsernameEmpty()) {
            // Show required field error
            showSnackbar(binding.root, binding.bannerAd, getString(R.string.enter_username))
            return
        }
        
        // Validate username
        val username = getUsername()
        val (isValid, errorMessage) = validateUsername(username)

        if (!isValid) {
            // The error stays visible while the user keeps typing. It is cleared only by hideError
            // on the next valid click.
            showError(errorMessage)
        } else {
            hideError()
            openTelegram(getUsername(), getMessageText())
        }
    }

    /**
     * This uses the same empty check and validation as onOpenClick, but copies the built URL
     * instead of launching it.
     */
    private fun onCopyClick(view: View) {
        // Check if the username field is empty
        if (isUsernameEmpty()) {
            // Show required field error
            showSnackbar(binding.root, binding.bannerAd, getString(R.string.enter_username))
            return
        }
        
        // Validate username
        val username = getUsername()
        val (isValid, errorMessage) = validateUsername(username)

        if (!isValid) {
            showError(errorMessage)
        } else {
            hideError()
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            // "tg_message" is the clip's descriptive label. The clip's content is the full t.me
            // URL.
            val clip = ClipData.newPlainText("tg_message", buildTelegramUrl(getUsername(), getMessageText()))

            clipboard.setPrimaryClip(clip)

            showSnackbar(binding.root, binding.bannerAd, getString(R.string.link_copied))
        }
    }

    private fun updateMessageFocusBackground(v: View, hasFocus: Boolean) {
        val drawable = if (hasFocus) {
            R.drawable.bg_message_focused
        } else {
            R.drawable.bg_message
        }
        v.setBackgroundResource(drawable)
    }

    private fun updateUsernameFocusBackground(v: View, hasFocus: Boolean) {
        val drawable = if (hasFocus) {
            R.drawable.bg_username_focused
        } else {
            R.drawable.bg_username
        }
        v.setBackgroundResource(drawable)
    }

    private fun showError(errorMsg: String) {
        binding.subtitleText.text = errorMsg
        binding.subtitleText.visibility = View.VISIBLE
    }

    /**
     * The username has already been validated by the caller. When packageManager is null, nothing
     * happens and no message is shown.
     */
    private fun openTelegram(userName: String, message: String) {
        val pm = packageManager
        if (null != pm) {

            val launchIntent = Intent(Intent.ACTION_VIEW)
            // The chooser targets launchIntent, which is limited to the Telegram package, and
            // EXTRA_INITIAL_INTENTS adds initialIntent to the list it offers.
            val initialIntent = Intent(Intent.ACTION_VIEW)

            val telegramUrl = buildTelegramUrl(userName, message)

            val initialIntents = arrayOf<Parcelable>(initialIntent)

            try {
                launchIntent.setPackage("org.telegram.messenger")
                launchIntent.data = Uri.parse(telegramUrl)
                val chooserIntent = Intent.createChooser(launchIntent, getString(R.string.chooser_title))
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
                chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // Resolving first means that when no activity can handle the chooser, the user
                // gets a snackbar instead of startActivity throwing. Any other exception falls
                // into the catch and shows the same snackbar.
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
            // This runs on every path inside the null check, whether the launch succeeded, failed
            // to resolve or threw.
            PermissionUtils.afterExternalLaunch()
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * On a finger-down outside the focused field's visible rectangle, the keyboard is hidden. The
     * event is always passed to super, so the tap still reaches its target, and focus itself is
     * not cleared.
     */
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
        // The toolbar up arrow closes the activity through the same path as back.
        if (item.itemId == android.R.id.home) {
            closeActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
