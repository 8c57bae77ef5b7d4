/*
 * Robolectric tests for the two web screens. One shared routine checks each screen for the page
 * loaded first, the reload dialog's clear-and-reload card, a keyboard lock stored in
 * PermissionUtils, the footer and header toggle, and the stored dark mode. Further tests use the
 * WhatsApp screen's WebChromeClient and download listener from the Robolectric WebView shadow:
 * camera requests granted only with the CAMERA permission, downloads handed to DownloadManager,
 * and images chosen in the system picker passed back to the page.
 */
package com.lanriren.sms.mms.activities

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.database.PermissionUtils
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.webview.WhatsWebView
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    /** The footer's buttons drop taps closer than 500 ms apart, so time moves on before each. */
    private fun Activity.tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        requireViewById<View>(id).performClick()
        // Runs the work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The root view of the activity's layout; its descendantFocusability shows whether the
     * keyboard is locked.
     */
    private fun Activity.content() =
        requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    private fun loadsPageTogglesKeyboardAndStoresMode(screen: Class<out Activity>, page: String) {
        val activity = Robolectric.buildActivity(screen).setup().get()
        val web = activity.requireViewById<WebView>(R.id.web_view)
        // The shadow records the last URL given to loadUrl.
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // Clear-and-reload (the reload dialog's second card) clears the site and loads the page again.
        web.loadUrl("about:blank")
        // The tap opens the reload dialog, tagged "web_reload_dialog".
        activity.tap(R.id.reload_view)
        val dialog = (activity as FragmentActivity).supportFragmentManager
            .findFragmentByTag("web_reload_dialog") as DialogFragment
        // Time moves on before the card is tapped, just as tap does for footer buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.requireDialog().requireViewById<View>(R.id.card_four).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Loading about:blank first means this URL can only come from the reload.
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // The keyboard starts locked; a tap unlocks it, and the next start leaves it unlocked.
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, activity.content().descendantFocusability)
        activity.tap(R.id.key_board_view)
        assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, activity.content().descendantFocusability)
        val again = Robolectric.buildActivity(screen).setup().get()
        // A new instance starts unlocked, so the unlocked choice was stored rather than kept in
        // the activity.
        assertNotEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, again.content().descendantFocusability)
        again.tap(R.id.key_board_view)
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, again.content().descendantFocusability)
        // The stored value reads false even though the default passed is true.
        assertEquals(false, PermissionUtils.getBoolean("is_keyboard_enabled", true))

        // Hiding the footer shows the header, and the header's button brings the footer back.
        again.tap(R.id.hide_view)
        assertEquals(View.GONE, again.requireViewById<View>(R.id.footer).visibility)
        assertEquals(View.VISIBLE, again.requireViewById<View>(R.id.header).visibility)
        again.tap(R.id.show_view)
        assertEquals(View.VISIBLE, again.requireViewById<View>(R.id.footer).visibility)

        // Day/night: the system is light, so the first tap stores dark, and the screen starts dark.
        again.tap(R.id.mode_view)
        assertEquals("dark", PermissionUtils.getString("web_mode_view_key", null))
        val dark = Robolectric.buildActivity(screen).setup().get() as androidx.appcompat.app.AppCompatActivity
        // The new instance applies the stored mode as its local night mode.
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, dark.delegate.localNightMode)
    }

    @Test
    fun whatsAppWeb() = loadsPageTogglesKeyboardAndStoresMode(WebViewActivity::class.java, WhatsWebView.HOME_PAGE_URL)

    @Test
    fun telegramWeb() {
        // Telegram's screen runs the same routine with its own start page.
        loadsPageTogglesKeyboardAndStoresMode(WebViewTgActivity::class.java, "https://web.telegram.org/k")
        // The signed-in page loads none of its parts over plain HTTP.
        val web = Robolectric.buildActivity(WebViewTgActivity::class.java).setup().get().requireViewById<WebView>(R.id.web_view)
        // The WebView refuses to load any plain HTTP content on an HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    /**
     * Records what the chrome client does with the request: the array it grants, or whether it
     * denies. The origin is the WhatsApp start page.
     */
    private class PageRequest(private val wanted: String) : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse(WhatsWebView.HOME_PAGE_URL)
        override fun getResources() = arrayOf(wanted)
        override fun grant(resources: Array<String>) { granted = resources }
        override fun deny() { denied = true }
    }

    @Test
    fun pageCameraRequestIsGrantedOnlyWithThePermission() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val chrome = shadowOf(activity.requireViewById<WebView>(R.id.web_view)).webChromeClient

        val first = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(first)
        // Without CAMERA the request is denied outright and nothing is granted.
        assertTrue(first.denied)
        assertEquals(null, first.granted)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val second = PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(second)
        // With CAMERA held, exactly the requested video-capture resource is granted.
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), second.granted)
    }

    @Test
    fun pageDownloadGoesToTheDownloadManagerWithStorage() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // WRITE_EXTERNAL_STORAGE is granted before the download starts.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(activity.requireViewById<WebView>(R.id.web_view)).downloadListener.onDownloadStart(
            "http://localhost/get?id=7", "UA", "attachment; filename=\"report.pdf\"", "application/pdf", 10
        )
        val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // One download starts, with its URI passed on unchanged.
        assertEquals(1, manager.requestCount)
        val request = shadowOf(manager.getRequest(0))
        assertEquals("http://localhost/get?id=7", request.uri.toString())
        // The title is the file name taken from the Content-Disposition header.
        assertEquals("report.pdf", request.title)
    }

    @Test
    fun chosenImagesGoBackToThePage() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val chrome = shadowOf(activity.requireViewById<WebView>(R.id.web_view)).webChromeClient
        var received: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            // Asks for several images at once.
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // Returning true means the screen has taken over the callback.
        assertTrue(chrome.onShowFileChooser(null, { received = it }, params))

        val started = shadowOf(activity).nextStartedActivityForResult
        // The screen starts the system image picker, not the GET_CONTENT intent that the params
        // build.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.action)
        val picked = Intent().apply {
            clipData = android.content.ClipData.newRawUri("", Uri.parse("content://media/1"))
            // Two picked items travel as ClipData.
            clipData!!.addItem(android.content.ClipData.Item(Uri.parse("content://media/2")))
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked)
        // The callback receives both URIs, in the order they were picked.
        assertArrayEquals(arrayOf(Uri.parse("content://media/1"), Uri.parse("content://media/2")), received)
    }
}
