package com.lanriren.sms.mms.webview

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import app.database.DeviceUtils

/**
 * The WebView of the WhatsApp Web screen. The page's file-chooser and camera/microphone requests
 * are handed to the listener (the activity); the chosen files come back through
 * handleActivityResult.
 */
class WhatsWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    interface OnWhatsWebViewActionListener {
        fun onShowFileChooser(fileChooserParams: WebChromeClient.FileChooserParams, requestCode: Int)
        fun onCameraPermissionRequest(request: PermissionRequest, requestCode: Int)
        fun onRecordAudioPermissionRequest(request: PermissionRequest, requestCode: Int)
    }

    companion object {
        const val HOME_PAGE_URL = "https://web.whatsapp.com/"
        const val FILE_CHOOSER_REQUEST_CODE = 1001
        const val CAMERA_REQUEST_CODE = 1002
        const val RECORD_AUDIO_REQUEST_CODE = 1003

        // WhatsApp Web serves its page only to desktop browsers.
        private const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    }

    private var actionListener: OnWhatsWebViewActionListener? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun setOnWhatsWebViewActionListener(listener: OnWhatsWebViewActionListener?) {
        actionListener = listener
    }

    fun setupWebView() {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            userAgentString = DESKTOP_USER_AGENT
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        try {
            DeviceUtils.applyDarkMode(DeviceUtils.isWebDarkModeEnabled(context), settings)
        } catch (e: UnsupportedOperationException) {
            // androidx.webkit reports the dark setting as supported from Android 13 on, but a
            // WebView package without it (or none, as under Robolectric) refuses it.
            Log.w("WhatsWebView", "Web dark mode not supported", e)
        }
        webViewClient = WebViewClient()
        webChromeClient = WhatsChromeClient()
    }

    fun loadHomePage() {
        loadUrl(HOME_PAGE_URL)
    }

    /** Clears the site's cookies, storage and cache, then loads the home page again. */
    fun reloadPage() {
        clearHistory()
        clearCache(true)
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies { loadHomePage() }
        CookieManager.getInstance().flush()
    }

    fun startDownload(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        if (url == null) return
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        try {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimeType)
                CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
                userAgent?.let { addRequestHeader("User-Agent", it) }
                setTitle(fileName)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
        } catch (e: IllegalArgumentException) {
            // DownloadManager takes only http and https addresses.
            Log.e("WhatsWebView", "Cannot download $url ($contentLength bytes)", e)
        }
    }

    /** Hands the files chosen for the page's file input back to it; a cancel hands back none. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) return
        val callback = filePathCallback ?: return
        filePathCallback = null
        var uris: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            val clipData = data.clipData
            uris = if (clipData != null) {
                Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            } else {
                data.data?.let { arrayOf(it) }
            }
        }
        callback.onReceiveValue(uris)
    }

    private inner class WhatsChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            val listener = actionListener
            if (listener == null || fileChooserParams == null) return false
            // A chooser still open is cancelled, as the page expects one answer per request.
            this@WhatsWebView.filePathCallback?.onReceiveValue(null)
            this@WhatsWebView.filePathCallback = filePathCallback
            listener.onShowFileChooser(fileChooserParams, FILE_CHOOSER_REQUEST_CODE)
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            val listener = actionListener
            val resources = request.resources
            when {
                listener == null -> request.deny()
                PermissionRequest.RESOURCE_VIDEO_CAPTURE in resources ->
                    listener.onCameraPermissionRequest(request, CAMERA_REQUEST_CODE)
                PermissionRequest.RESOURCE_AUDIO_CAPTURE in resources ->
                    listener.onRecordAudioPermissionRequest(request, RECORD_AUDIO_REQUEST_CODE)
                else -> request.deny()
            }
        }
    }
}
