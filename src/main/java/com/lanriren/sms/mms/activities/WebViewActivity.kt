/*
 * Hosts a WhatsWebView with a footer of controls and a header that brings the footer back. It
 * turns the WebView's file-chooser, camera, microphone and download requests into Android intents
 * and runtime permission requests. Chooser results come back through onActivityResult into the
 * WebView's handleActivityResult. WebView state is saved and restored with the activity bundle, so
 * a recreated activity keeps its page instead of loading the home page again. Keyboard and
 * dark-mode choices are stored through PermissionUtils and read back in onCreate and onResume.
 */
package com.lanriren.sms.mms.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat.requireViewById
import app.database.DeviceUtils
import app.database.DialogLauncher
import app.database.PermissionUtils
import app.database.setOnSingleClickListener
import app.database.showToast
import app.ui.ToolbarActivity
import com.lanriren.sms.mms.webview.WhatsWebView
import com.lanriren.sms.mms.WindowInsetsHelper
import permissions.PermissionRequester
import com.lanriren.sms.mms.R
import ui.binding.WhatsWebBinding
import kotlin.math.abs

/**
 * Registered as the WebView's action listener in onCreate, so the WebView calls back here for file
 * choosers and for camera and microphone capture.
 */
class WebViewActivity : ToolbarActivity(), WhatsWebView.OnWhatsWebViewActionListener {

    companion object {
        /**
         * TOUCH_DISTANCE_PX is a distance in pixels and TOUCH_WINDOW_MS is a time window in
         * milliseconds, both for the bottom-edge tap hint.
         */
        private const val TOUCH_DISTANCE_PX = 160.0F
        private const val TOUCH_WINDOW_MS = 1300L
    }

    private lateinit var binding: WhatsWebBinding

    private lateinit var cameraPermissionRequester: PermissionRequester
    private lateinit var recordAudioPermissionRequester: PermissionRequester
    private lateinit var writePermissionRequester: PermissionRequester

    /**
     * State for the bottom-edge tap hint, written by the WebView touch listener; lastTouchTime is
     * set to 0 after the hint is shown.
     */
    private var lastTouchTime = 0L
    private var touchStartX = 0f
    private var touchStartY = 0f

    private var darkModeEnabled = false
    private var keyboardEnabled = false

    /**
     * The last download the WebView asked for, kept until the write-permission requester calls
     * back and passes these values to startDownload.
     */
    private var downloadUrl: String? = null
    private var downloadUserAgent: String? = null
    private var downloadContentDisposition: String? = null
    private var downloadMimeType: String? = null
    private var downloadContentLength: Long = 0

    /**
     * Always enabled, so Back closes the activity rather than stepping back through the WebView's
     * history.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeActivity()
        }
    }

    /**
     * Blocking descendant focus on contentLayout keeps the WebView from taking focus, which is how
     * the keyboard is turned off here.
     */
    private fun setKeyboardEnabled(enabled: Boolean) {
        keyboardEnabled = enabled
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        // Enabling only acts while focus is blocked, so a second enable call shows no repeated
        // snackbar; a disable call always runs its branch.
        if (enabled && binding.contentLayout.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            binding.contentLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            showMessageSnackbar(
                binding.contentLayout,
                getString(R.string.keyboard_enabled)
            )
        } else if (!enabled) {
            binding.contentLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            showMessageSnackbar(
                binding.contentLayout,
                getString(R.string.keyboard_disabled)
            )
            // Focus moves to the container before the soft keyboard is hidden, so no field inside
            // the WebView keeps focus.
            binding.contentLayout.requestFocus()
            imm.hideSoftInputFromWindow(binding.contentLayout.windowToken, 0)
        }

        // The stored flag is read again in onResume, where a false value calls this method again.
        PermissionUtils.putBoolean("is_keyboard_enabled", enabled)
        // The footer key icon is shown as selected while the keyboard is disabled.
        binding.footerBinding.keyBoardView.isSelected = keyboardEnabled.not()
    }

    /**
     * Fallback used below API 33 when the WebView's own createIntent throws; it accepts any type.
     */
    private fun createLegacyFileChooserIntent(params: WebChromeClient.FileChooserParams): Intent {
        return Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            if (params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
    }

    private fun createFileChooserIntent(params: WebChromeClient.FileChooserParams): Intent {
        val acceptTypes = params.acceptTypes

        if (acceptTypes == null ||
            acceptTypes.any { it.startsWith("image/") || it == "*/*" }) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // API 33+
                return Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    type = "image/*"
                    if (params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                        // In multiple mode the picker is capped at 10 images.
                        putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10)
                    }
                }
            }
        }

        return Intent(Intent.ACTION_GET_CONTENT).apply {
            type = if (acceptTypes?.size == 1) {
                acceptTypes[0]
            } else {
                "*/*"
            }

            if ((acceptTypes?.size ?: 0) > 1) {
                putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
            }

            addCategory(Intent.CATEGORY_OPENABLE)
            if (params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
    }

    /**
     * The requestCode is passed through unchanged so the WebView can match the result when
     * onActivityResult forwards it.
     */
    override fun onShowFileChooser(
        fileChooserParams: WebChromeClient.FileChooserParams,
        requestCode: Int
    ) {
        try {
            Log.d("WebViewActivity", "startFileChooser called")

            // Below API 33 the WebView's own chooser intent is tried first, and the legacy intent
            // is used only if that throws.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                createFileChooserIntent(fileChooserParams)
            } else {
                try {
                    fileChooserParams.createIntent()
                } catch (e: Exception) {
                    createLegacyFileChooserIntent(fileChooserParams)
                }
            }

            Log.d("WebViewActivity", "Starting activity with intent: $intent")
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Log.e("WebViewActivity", "Error starting file chooser", e)
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Builds the microphone, camera and storage requesters, with a rationale dialog and a denial
     * toast for each media permission.
     */
    private fun setupPermissionRequesters() {
        recordAudioPermissionRequester = PermissionRequester(
            this,
            arrayOf(Manifest.permission.RECORD_AUDIO)
        )
            .withRationale {
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.microphone_permission))
                    .setMessage(getString(R.string.microphone_permission_message))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.okay)) { dialog, _ ->
                        dialog.dismiss()
                    }

                dialogBuilder.show()
            }
            .onDenied { permission, _ ->
                showToast(getString(R.string.microphone_permission_denied))
            }
            .onPermanentlyDenied { permission, _ ->
                showToast(getString(R.string.microphone_permission_denied))
                recordAudioPermissionRequester.request()
            }

        cameraPermissionRequester = PermissionRequester(
            this,
            arrayOf(Manifest.permission.CAMERA)
        )
            .withRationale {
                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.camera_permission))
                    .setMessage(getString(R.string.camera_permission_message))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.okay)) { dialog, _ ->
                        dialog.dismiss()
                    }

                dialogBuilder.show()
            }
            .onDenied { permission, _ ->
                showToast(getString(R.string.camera_permission_denied))
            }
            .onPermanentlyDenied { permission, _ ->
                showToast(getString(R.string.camera_permission_denied))
                cameraPermissionRequester.request()
            }

        writePermissionRequester = PermissionRequester(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
            .onGranted {
                binding.webView.startDownload(
                    downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength
                )
            }
            .withRationale {
                // The rationale callback starts the download with the stored fields, the same as
                // the granted path.
                binding.webView.startDownload(
                    downloadUrl,
                    downloadUserAgent,
                    downloadContentDisposition,
                    downloadMimeType,
                    downloadContentLength
                )
            }
            .onDenied { permission, _ ->
                showToast(getString(R.string.write_permission_denied))
            }
            .onPermanentlyDenied { permission, _ ->
                showToast(getString(R.string.write_permission_denied))
                writePermissionRequester.request()
            }
    }

    /**
     * Opens the store details page for the system WebView package; onCreate uses it when the
     * layout fails to load.
     */
    private fun openWebViewMarketPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=com.google.android.webview")
        startActivity(intent)
    }

    /**
     * Flips the stored mode and sets the local night mode; AppCompat applies that by recreating
     * the activity, and the saved bundle then keeps the page.
     */
    private fun toggleDarkMode() {
        darkModeEnabled = !darkModeEnabled
        PermissionUtils.putString(
            "web_mode_view_key",
            if (darkModeEnabled) "dark" else "light"
        )

        delegate.localNightMode = if (darkModeEnabled
        ) AppCompatDelegate.MODE_NIGHT_YES
        else AppCompatDelegate.MODE_NIGHT_NO
    }

    /**
     * Chooses the footer icon and label from the system dark mode: a dark system shows the day
     * option, a light one the night option.
     */
    private fun updateThemeToggle() {
        val isDarkMode = DeviceUtils.isSystemDarkMode(this)
        if (isDarkMode) {
            binding.footerBinding.modeIcon.setImageResource(R.drawable.ic_web_day)
            binding.footerBinding.modeText.text = getString(R.string.day_mode)
        } else {
            binding.footerBinding.modeIcon.setImageResource(R.drawable.ic_web_night)
            binding.footerBinding.modeText.text = getString(R.string.night_mode)
        }
    }

    private fun setupClickListeners() {
        binding.footerBinding.keyBoardView.setOnSingleClickListener {
            setKeyboardEnabled(!keyboardEnabled)
        }

        binding.footerBinding.reloadView.setOnSingleClickListener {
            // The dialog gets two actions: the first loads the home page, the second reloads the
            // current page.
            DialogLauncher.showWebReloadDialog(
                supportFragmentManager,
                {
                    binding.webView.loadHomePage()
                },
                {
                    binding.webView.reloadPage()
                }
            )
        }

        binding.footerBinding.modeView.setOnSingleClickListener {
            toggleDarkMode()
        }

        // Hiding the footer shows the header, whose showView reverses the swap.
        binding.footerBinding.hideView.setOnSingleClickListener {
            binding.footerBinding.root.visibility = View.GONE
            binding.headerBinding.root.visibility = View.VISIBLE
        }

        binding.headerBinding.showView.setOnSingleClickListener {
            binding.headerBinding.root.visibility = View.GONE
            binding.footerBinding.root.visibility = View.VISIBLE
        }
    }

    /**
     * The web request for video capture is granted only if the app already holds CAMERA; otherwise
     * it is denied now and the app permission is requested.
     */
    override fun onCameraPermissionRequest(request: PermissionRequest, requestCode: Int) {
        if (PermissionRequester.hasPermission(this, Manifest.permission.CAMERA)) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        } else {
            request.deny()
            cameraPermissionRequester.request()
        }
    }

    /**
     * Same pattern for microphone capture, but checked through the requester's own isGranted.
     */
    override fun onRecordAudioPermissionRequest(request: PermissionRequest, requestCode: Int) {
        if (recordAudioPermissionRequester.isGranted()) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        } else {
            request.deny()
            recordAudioPermissionRequester.request()
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Every result, whatever its request code, is passed to the WebView, which handles the
     * file-chooser replies.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.webView.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The night mode is set before super.onCreate so the first layout already uses the stored web
     * theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        darkModeEnabled = DeviceUtils.isWebDarkModeEnabled(this)
        delegate.localNightMode = if (darkModeEnabled) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Inflating the layout creates the WebView; if any step here throws, the user gets a toast
        // and the WebView store page, and the activity finishes.
        try {
            setupPermissionRequesters()
            binding = WhatsWebBinding.inflate(layoutInflater)
            setContentView(binding.root)
            WindowInsetsHelper.applyInsets(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.web_error, Toast.LENGTH_LONG).show()
            openWebViewMarketPage()
            finish()
            return
        }

        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        setupToolbar(binding.toolbar, binding.backButton)

        setupClickListeners()

        // Resizing the window keeps the footer and the focused web field above the soft keyboard.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.webView.apply {
            setupWebView()
            // A download is not started here; its details are stored and the write-permission
            // requester decides what runs next.
            setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                downloadUrl = url
                downloadUserAgent = userAgent
                downloadContentDisposition = contentDisposition
                downloadMimeType = mimeType
                downloadContentLength = contentLength
                writePermissionRequester.request()
            }
            setOnWhatsWebViewActionListener(this@WebViewActivity)
            // Records the touch time and position on every event, and only checks for the hint
            // while the keyboard is disabled.
            setOnTouchListener { v, event ->
                v.performClick()
                lastTouchTime = System.currentTimeMillis()
                touchStartX = event.x
                touchStartY = event.y

                if (binding.contentLayout.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // TOUCH_DISTANCE_PX is in pixels. With a WebView 2000 px tall, y from 1840
                        // upward counts as the bottom edge.
                        if (abs(event.y - binding.webView.height) < TOUCH_DISTANCE_PX) {
                            // The hint needs a press at the bottom edge within TOUCH_WINDOW_MS
                            // (1300 ms) of the stored time.
                            val timeDiff = System.currentTimeMillis() - lastTouchTime
                            if (timeDiff < TOUCH_WINDOW_MS) {
                                val diffX = abs(touchStartX - event.x)
                                // The horizontal allowance is TOUCH_DISTANCE_PX plus 20, so 180
                                // px; beyond it the stored time and position are replaced by this
                                // touch.
                                if (diffX < TOUCH_DISTANCE_PX + 20) {
                                    showMessageSnackbar(
                                        binding.contentLayout,
                                        getString(R.string.to_reply_a_message_type)
                                    )
                                    // A zero time makes the next press measure against the epoch,
                                    // so it falls outside the window and starts a new sequence.
                                    lastTouchTime = 0
                                } else {
                                    lastTouchTime = System.currentTimeMillis()
                                    touchStartX = event.x
                                    touchStartY = event.y
                                }
                            } else {
                                lastTouchTime = System.currentTimeMillis()
                                touchStartX = event.x
                                touchStartY = event.y
                            }
                        }
                    }
                }
                // Returning false leaves the event to the WebView, so taps and scrolls still reach
                // the page.
                return@setOnTouchListener false
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // After a recreate the page comes from the restored WebView state instead of a fresh
            // home-page load.
            if (savedInstanceState == null) {
                loadHomePage()
            }
        }
        // Run after the layout exists, because it writes into footer views.
        updateThemeToggle()
        PermissionUtils.markSeen(PermissionUtils.KEY_HAS_SEEN_WHATS_WEB)
    }

    /**
     * The home button closes the activity; every item is reported as handled, including any other
     * one.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            closeActivity()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    /**
     * Restores the WebView history and page saved in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        binding.webView.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        // The back button is hidden for premium users, and the back label gets the same
        // visibility.
        binding.backButton.setVisibility(if (PermissionUtils.isPremium()) View.GONE else View.VISIBLE)
        requireViewById<View>(this, R.id.back_label).visibility = binding.backButton.visibility

        // Reloads the stored keyboard choice on each resume; a false value disables focus again
        // and shows the disabled snackbar.
        keyboardEnabled = PermissionUtils.getBoolean("is_keyboard_enabled", false)
        if (keyboardEnabled.not()) {
            setKeyboardEnabled(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webView.saveState(outState)
    }
}
