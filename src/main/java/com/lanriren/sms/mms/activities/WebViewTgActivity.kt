/*
 * Hosts the Telegram web client in a full-screen WebView, with a footer of controls for blocking
 * the keyboard, reloading or wiping site data, and switching between light and dark mode. onCreate
 * applies the saved night mode, builds the views, configures the WebView and loads the Telegram
 * URL. onResume re-applies the ad and keyboard state each time the screen returns. The keyboard
 * flag and the mode choice are stored through PermissionUtils, so they persist between launches.
 * Both the system back action and the toolbar home button go through goBackOrFinish, which steps
 * back through WebView history before closing.
 */
package com.lanriren.sms.mms.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat.requireViewById
import app.database.DeviceUtils
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.database.setOnSingleClickListener
import app.ui.ToolbarActivity
import com.lanriren.sms.mms.WindowInsetsHelper
import com.lanriren.sms.mms.R
import ui.binding.WebBrowserBinding

class WebViewTgActivity : ToolbarActivity() {
    /**
     * Mirrors the stored "is_keyboard_enabled" flag. onResume reloads it and setKeyboardEnabled
     * writes it.
     */
    private var isKeyboardEnabled = false
    private lateinit var binding: WebBrowserBinding
    /**
     * Decides which night mode the delegate gets. onCreate sets it first and toggleDarkMode flips
     * it.
     */
    private var isDarkMode = false // Track the current mode
    /**
     * Created enabled, so once registered it takes every back press instead of the default finish.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            goBackOrFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isDarkMode = DeviceUtils.isWebDarkModeEnabled(this)

        // Set before super.onCreate so the first inflation already uses the chosen light or dark
        // resources.
        delegate.setLocalNightMode(if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Registered with this activity as its lifecycle owner, so the callback is removed when
        // the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        binding = WebBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper.applyInsets(this)
        val toolbar = binding.toolbar
        val removeAdsBtn = binding.backButton
        // backButton is passed to the toolbar as its second control, and onResume hides it once
        // ads are removed.
        setupToolbar(toolbar, removeAdsBtn)
        configureWebSettings()
        binding.browserView.loadUrl("https://web.telegram.org/k") // Load TG WebView initially
        setupClickListeners()
        updateModeView()
        PermissionUtils.recordScreen(PermissionUtils.WEB_SCREEN)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Check if WebView can go back
                goBackOrFinish()
            }
        }
        // Returns true for every item, including unmatched ones, so none fall through to the
        // default handling.
        return true
    }

    override fun onResume() {
        super.onResume()
        binding.backButton.visibility = if (PermissionUtils.isAdsRemoved()) View.GONE else View.VISIBLE
        // The label copies the button's visibility, so both show or hide together.
        requireViewById<View>(this, R.id.back_label).visibility = binding.backButton.visibility
        isKeyboardEnabled = PermissionUtils.getBoolean("is_keyboard_enabled", false)
        // Only the disabled state is re-applied here. Each resume with the flag off blocks focus,
        // shows the disabled message again and hides the soft keyboard. An enabled flag leaves the
        // layout unchanged.
        if (!isKeyboardEnabled) setKeyboardEnabled(false)
    }

    /**
     * When there is history, such as after following a link, each press takes one step back. On
     * the first page the activity closes.
     */
    fun goBackOrFinish() {
        if (binding.browserView.canGoBack()) {
            binding.browserView.goBack()
        } else {
            finish()
        }
    }

    /**
     * The footer and header replace each other: hiding the footer reveals the header, and the
     * header's show control brings the footer back.
     */
    private fun setupClickListeners() {
        binding.footerBinding.keyBoardView.setOnSingleClickListener {
            setKeyboardEnabled(!isKeyboardEnabled)
        }
        binding.footerBinding.reloadView.setOnSingleClickListener {
            // The dialog offers a plain reload of the start URL or a full wipe of cache, storage
            // and cookies followed by a reload.
            DialogLauncher.showWebReloadDialog(
                supportFragmentManager,
                onReloadClick = { reloadTelegramUrl() },
                onResetClick = { clearSiteDataAndReload() }
            )

        }
        binding.footerBinding.modeView.setOnSingleClickListener {
            toggleDarkMode()
        }
        binding.footerBinding.hideView.setOnSingleClickListener {
            binding.footerBinding.root.visibility = View.GONE
            binding.headerBinding.root.visibility = View.VISIBLE
        }
        binding.headerBinding.showView.setOnSingleClickListener {
            binding.headerBinding.root.visibility = View.GONE
            binding.footerBinding.root.visibility = View.VISIBLE
        }
    }

    private fun configureWebSettings() {
        val webSettings: WebSettings = binding.browserView.settings

        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically =
            true // Allow JavaScript to open new windows
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.databaseEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // Appended to the existing agent string rather than replacing it.
        webSettings.userAgentString += " TelegramWebView/1.0" // Custom User-Agent
        webSettings.useWideViewPort = true    // Adjusts the viewport to fit the screen
        webSettings.loadWithOverviewMode = true // Loads full-size web page content

        // Enable zooming
        webSettings.setSupportZoom(true)      // Allows zooming on the WebView
        webSettings.builtInZoomControls = true // Shows zoom controls
        webSettings.displayZoomControls = false // Hides the zoom control buttons

        // Optimize rendering behavior
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH) // Improves rendering priority
        // Replaces the LOAD_DEFAULT set above, so the mode that takes effect is LOAD_NO_CACHE.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // Always loads from the network

        binding.browserView.webViewClient = TelegramWebViewClient()
        binding.browserView.webChromeClient = WebChromeClient()
    }

    /**
     * Enabling only acts when descendants are currently blocked, so a repeated enable shows no
     * second message. Disabling always blocks focus, shows the message, pulls focus to the
     * container and closes the soft keyboard. In both cases the flag is saved.
     */
    private fun setKeyboardEnabled(enabled: Boolean) {
        isKeyboardEnabled = enabled

        // Show/Hide the keyboard based on the desired state
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        if (enabled) {
            if (binding.contentLayout.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                binding.contentLayout.descendantFocusability =
                    ViewGroup.FOCUS_AFTER_DESCENDANTS // Enable keyboard interaction
                showMessageSnackbar(binding.contentLayout, getString(R.string.keyboardEnabledMessage))
            }
        } else {
            binding.contentLayout.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS // Disable keyboard interaction
            showMessageSnackbar(
                binding.contentLayout,
                getString(R.string.keyboardDisabledMessage)
            )
            // Focus moves to the container so no field inside the page keeps it while descendants
            // are blocked.
            binding.contentLayout.requestFocus()
            imm.hideSoftInputFromWindow(binding.contentLayout.windowToken, 0)
        }

        PermissionUtils.putBoolean("is_keyboard_enabled", enabled)
        // The icon is selected when the keyboard is off: enabled false gives a selected icon.
        binding.footerBinding.keyBoardView.isSelected = !isKeyboardEnabled
    }

    private fun reloadTelegramUrl() {
        binding.browserView.loadUrl("https://web.telegram.org/k")
    }

    private fun clearSiteDataAndReload() {
        // Clear WebView cache and history
        binding.browserView.clearHistory()
        binding.browserView.clearCache(true)

        // Clear localStorage and all Web Storage data
        binding.browserView.evaluateJavascript("localStorage.clear()", null)
        WebStorage.getInstance().deleteAllData()

        // Clear cookies, then reload
        CookieManager.getInstance().removeAllCookies { reloadAfterCookiesCleared(it) }

        // Flush cookies to ensure changes are saved
        CookieManager.getInstance().flush()
    }

    /**
     * The removed flag is not checked, so the page reloads whether or not any cookies were
     * deleted.
     */
    private fun reloadAfterCookiesCleared(cookiesRemoved: Boolean) {
        // After clearing cookies, reload the Telegram URL
        binding.browserView.loadUrl("https://web.telegram.org/k")
    }

    private fun toggleDarkMode() {
        isDarkMode = !isDarkMode
        PermissionUtils.putString(
            "web_mode_view_key",
            if (isDarkMode) "dark" else "light"
        )
        // Changing the local night mode on a running AppCompat activity normally recreates it, so
        // onCreate runs again.
        delegate.setLocalNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    private fun updateModeView() {

        // The icon and label follow the system dark setting, not isDarkMode.
        if (DeviceUtils.isSystemDarkMode(this@WebViewTgActivity)) {
            binding.footerBinding.modeIcon.setImageResource(R.drawable.darkModeIcon)
            binding.footerBinding.modeText.text = getString(R.string.darkModeLabel)
        } else {
            binding.footerBinding.modeIcon.setImageResource(R.drawable.lightModeIcon)
            binding.footerBinding.modeText.text = getString(R.string.lightModeLabel)
        }


    }
    }
