package com.lanriren.sms.mms.activities

import android.webkit.WebView
import android.webkit.WebViewClient
import app.logging.Logger

class TelegramWebViewClient : WebViewClient() {

    // Handle errors during page load
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        Logger.info("Error: $errorCode, $description, URL: $failingUrl")
    }

    // Handle URL loading
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (url != null && (url.contains("telegram.org") || url.startsWith("https://web.telegram.org"))) {
            view?.loadUrl(url)  // Load the URL inside WebView
            false  // Do not override; handle URL within WebView
        } else {
            true // Block navigation to other sites
        }
    }
}
