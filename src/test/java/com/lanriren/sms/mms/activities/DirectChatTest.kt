/*
 * Tests the two direct-chat screens, which check a Telegram username or a WhatsApp number and
 * build a chat link. The copy button puts the link on the clipboard, and the open button sends it
 * through a chooser. Helpers type into fields, press copy and read the clipboard, and search the
 * whole view tree for a string resource to see messages and snackbars. A last test shows a
 * snackbar whose host is a bare CoordinatorLayout.
 */
package com.lanriren.sms.mms.activities

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.database.SnackbarHelper
import com.hbb20.CountryCodePicker
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DirectChatTest {

    private fun Activity.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    /** Clicks the copy button and returns what landed on the clipboard, if anything. */
    private fun Activity.copy(): String? {
        // Clearing first means a null result shows nothing was copied by this click, rather than a
        // link left over from before.
        getSystemService(ClipboardManager::class.java)!!.clearPrimaryClip()
        requireViewById<View>(R.id.done_button).performClick()
        // Runs the work posted to the main looper so that the clipboard and the snackbar are
        // updated before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()
    }

    /**
     * Collects text from every TextView in the tree, visible or not.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.showsText(id: Int) = getString(id) in texts(window.decorView)

    @Test
    fun telegramUsernameRulesRunInOrderAndCopyBuildsTheLink() {
        val activity = Robolectric.buildActivity(DirectChatTgActivity::class.java).setup().get()
        val error = activity.requireViewById<TextView>(R.id.subtitle_label)

        // A username of only spaces counts as empty: nothing is copied and the enter-username
        // message appears.
        activity.type(R.id.second_input, "   ")
        assertNull(activity.copy())
        assertTrue(activity.showsText(R.string.enter_username))

        // "ab-c" breaks the character rule too, but length is checked first.
        listOf(
            "ab-c" to R.string.tg_username_too_short_error,
            "a".repeat(32) + "-" to R.string.tg_username_too_long_error,
            "ab-cd" to R.string.tg_username_invalid_error
        ).forEach { (name, message) ->
            activity.type(R.id.second_input, name)
            // Each bad name copies nothing and shows its own message. "ab-c" has 4 characters and
            // the 33-character name is too long, so both fail on length. "ab-cd" has 5, passes the
            // length rule and fails on the hyphen.
            assertNull(name, activity.copy())
            assertEquals(name, activity.getString(message), error.text.toString())
            assertEquals(View.VISIBLE, error.visibility)
        }

        activity.type(R.id.second_input, "good_name")
        activity.type(R.id.search_input, "hi there & you")
        // The message goes into the text parameter with form encoding: spaces become "+" and "&"
        // becomes "%26".
        assertEquals("https://t.me/good_name?text=hi+there+%26+you", activity.copy())
        // The error label is hidden again once a valid name is copied.
        assertEquals(View.GONE, error.visibility)
        assertTrue(activity.showsText(R.string.link_copied))

        activity.type(R.id.search_input, "")
        // An empty message leaves out the text parameter altogether.
        assertEquals("https://t.me/good_name", activity.copy())
    }

    @Test
    fun whatsAppLinkFromCountryCodeNumberAndMessage() {
        val activity = Robolectric.buildActivity(DirectChatActivity::class.java).setup().get()
        // Sets the country calling code to 44; the number typed next is joined to it.
        activity.requireViewById<CountryCodePicker>(R.id.country_picker).setCountryForPhoneCode(44)

        assertNull(activity.copy())
        assertTrue(activity.showsText(R.string.enter_phone_number))

        activity.type(R.id.phone_input, "7700 900-123")
        activity.type(R.id.search_input, "hi & bye")
        // Spaces and hyphens are stripped from "7700 900-123", and the link carries 44 followed by
        // the digits.
        assertEquals("https://wa.me/447700900123?text=hi+%26+bye", activity.copy())
        activity.type(R.id.search_input, "")
        assertEquals("https://wa.me/447700900123", activity.copy())

        // Open hands the same link to WhatsApp through the chooser.
        val chooser = ComponentName("android", "ChooserActivity")
        // Robolectric's package manager has no chooser by default, so one is registered for
        // ACTION_CHOOSER to let the open button's intent resolve.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(chooser)
            addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        activity.requireViewById<View>(R.id.submit_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        @Suppress("DEPRECATION")
        val link = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The wrapped intent is aimed at the WhatsApp package and carries the link. Since the
        // message is empty, the link has no text parameter.
        assertEquals("com.whatsapp", link.`package`)
        assertEquals("https://wa.me/447700900123", link.dataString)
    }

    @Test
    fun snackbarShowsOnACoordinatorLayoutToo() {
        val activity = Robolectric.buildActivity(DirectChatActivity::class.java).setup().get()
        // The CoordinatorLayout replaces the whole content, so the snackbar must attach to that
        // view directly.
        val coordinator = CoordinatorLayout(activity)
        activity.setContentView(coordinator)

        SnackbarHelper.showSnackbar(coordinator, message = activity.getString(R.string.link_copied))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.showsText(R.string.link_copied))
    }
}
