/*
 * Covers MainActivityNew's home buttons, drawer menu, chat-app picker dialogs, permission flow and
 * premium state. One activity is built and set up for each test instance. Taps go through click,
 * which idles the main looper before and after and returns the next started intent, so each check
 * sees only what that tap started. Dialogs are found by fragment tag, and the drawer's animation
 * is run by drawing frames.
 */
package com.lanriren.sms.mms.activities

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.lanriren.sms.mms.R
import com.zipoapps.premiumhelper.PremiumHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityNewTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new test instance for each test, so each test starts with a freshly created
     * and resumed activity.
     */
    private val controller: ActivityController<MainActivityNew> =
        Robolectric.buildActivity(MainActivityNew::class.java).setup()
    private val activity = controller.get()

    /**
     * Advancing the looper clock by a second also runs work posted with a delay within that
     * second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Draws a few frames, as the screen would, so the drawer's slide runs to its end. */
    private fun settle() = repeat(5) {
        // Drawing the decor view, even into a 1x1 bitmap, makes the drawer run its slide
        // animation.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        idle()
    }

    /**
     * The content area and the drawer menu share view ids such as backup_button and
     * remove_ads_button, so each lookup is limited to one of them.
     */
    private fun content(id: Int) = activity.requireViewById<View>(R.id.navigation_content).requireViewById<View>(id)
    private fun menu(id: Int) = activity.requireViewById<View>(R.id.navigation_menu).requireViewById<View>(id)

    private fun click(view: View): Intent? {
        idle()
        view.performClick()
        idle()
        // nextStartedActivity removes the intent it returns, and it is null when the tap started
        // nothing.
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertOpens(expected: Class<*>, intent: Intent?) = assertEquals(expected.name, intent?.component?.className)

    /**
     * The cast fails if no fragment has the tag, so the dialog must already be shown.
     */
    private fun dialog(tag: String) = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    @Test
    fun smsAndRecoverButtonsOpenTheirScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        assertOpens(SmsBackupActivity::class.java, click(content(R.id.backup_button)))
        val restore = click(content(R.id.restore_button))!!
        assertOpens(BackupFilesPickerActivityNew::class.java, restore)
        // Restore and file management open the same picker, told apart by this boolean extra.
        assertTrue(restore.getBooleanExtra("arg_is_destination_restore", false))
        val files = click(content(R.id.file_picker_button))!!
        assertOpens(BackupFilesPickerActivityNew::class.java, files)
        assertFalse(files.getBooleanExtra("arg_is_destination_restore", true))

        // The first tap explains notification recovery; closing that dialog opens the screen.
        assertNull(click(content(R.id.recover_button)))
        dialog("inform_dialog").dismiss()
        idle()
        assertOpens(RecoverMessagesActivity::class.java, shadowOf(activity).nextStartedActivity)
        // The explanation does not come back, and later taps open the screen at once.
        assertOpens(RecoverMessagesActivity::class.java, click(content(R.id.recover_button)))
    }

    @Test
    fun withoutSmsPermissionBackupAsksFirstAndOpensOnceGranted() {
        // Without READ_SMS the tap starts the system permission request instead of the backup
        // screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(content(R.id.backup_button))!!.action)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_SMS), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        // Delivers the grant by hand, as the system would after the user agrees. The backup screen
        // then opens.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertOpens(SmsBackupActivity::class.java, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun chatButtonsLetTheUserPickTelegramOrWhatsApp() {
        assertNull(click(content(R.id.web_chat_button)))
        // card_one picks Telegram and card_two picks WhatsApp, both for the web view and for
        // direct chat.
        assertOpens(WebViewTgActivity::class.java, click(dialog("app_select_web").requireViewById(R.id.card_one)))
        click(content(R.id.web_chat_button))
        assertOpens(WebViewActivity::class.java, click(dialog("app_select_web").requireViewById(R.id.card_two)))

        click(content(R.id.direct_chat_button))
        assertOpens(DirectChatTgActivity::class.java, click(dialog("app_select_direct").requireViewById(R.id.card_one)))
        click(content(R.id.direct_chat_button))
        assertOpens(DirectChatActivity::class.java, click(dialog("app_select_direct").requireViewById(R.id.card_two)))
    }

    @Test
    fun aChatChoiceRebuiltByARotationStillOpensTheChosenScreen() {
        click(content(R.id.web_chat_button))
        // recreate() rebuilds the activity as a rotation does. The picker dialog is restored under
        // its tag, and its click must reach the new activity, not the destroyed one.
        val rotated = controller.recreate().get()
        idle()
        val dialog = rotated.supportFragmentManager.findFragmentByTag("app_select_web") as DialogFragment
        dialog.dialog!!.requireViewById<View>(R.id.card_two).performClick()
        idle()
        assertOpens(WebViewActivity::class.java, shadowOf(rotated).nextStartedActivity)
    }

    @Test
    fun drawerEntriesOpenTheirPagesAndDialogs() {
        val drawer = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)
        click(content(R.id.banner_button))
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Choosing a drawer entry also closes the drawer.
        click(menu(R.id.backup_button))
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        click(content(R.id.remove_ads_button))
        // Remove-ads shows an AlertDialog rather than starting an activity.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())

        val share = click(menu(R.id.share_button))!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_VIEW, click(menu(R.id.privacy_button))!!.action)
        // Terms and more-apps open the URLs held in these string resources.
        assertEquals(app.getString(R.string.core_terms_url), click(menu(R.id.terms_button))!!.dataString)
        assertEquals(app.getString(R.string.core_more_apps_url), click(menu(R.id.more_apps_button))!!.dataString)

        click(menu(R.id.support_button))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ph_support_dialog"))
        click(menu(R.id.rate_button))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ph_rate_dialog"))

        // With the drawer closed, back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun premiumHidesRemoveAdsAndChangesTheShareText() {
        val share = menu(R.id.share_button) as TextView
        assertEquals(View.VISIBLE, content(R.id.remove_ads_button).visibility)
        assertEquals(View.VISIBLE, menu(R.id.remove_ads_button).visibility)
        assertEquals(app.getString(R.string.shareText), share.text)

        PremiumHelper.getInstance().setPremiumForTest(true)
        // Pausing and resuming lets the activity refresh its views from the new premium state.
        controller.pause().resume()
        assertEquals(View.GONE, content(R.id.remove_ads_button).visibility)
        assertEquals(View.GONE, menu(R.id.remove_ads_button).visibility)
        assertEquals(app.getString(R.string.shareTextPremium), share.text)
    }
}
