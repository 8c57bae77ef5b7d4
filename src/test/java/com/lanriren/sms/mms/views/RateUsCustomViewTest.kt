/*
 * Robolectric tests drive the rate dialog on a themed AppCompatActivity. Each test opens the
 * dialog, taps one star in the reactions list and checks which button is visible. It then clicks
 * that button and reads the intent the activity started, through the activity's shadow. Five stars
 * expose the store button; one to four stars expose feedback, which sends the support e-mail
 * through a chooser. The last test inflates the layout with no dialog at all, inside a theme
 * wrapper.
 */
package com.lanriren.sms.mms.views

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.database.PermissionUtils
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RateUsCustomViewTest {
    /**
     * The theme is set before setup() so that it is in place when onCreate runs. As a field
     * initializer, it gives each test its own new activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()

    /** Opens the rate dialog as the main screen's rate button does and taps star [stars]. */
    private fun rate(stars: Int): DialogFragment {
        PermissionUtils.rateApp(activity)
        // DialogFragment.show commits its transaction asynchronously, so without this idle,
        // findFragmentByTag returns null.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ph_rate_dialog") as DialogFragment
        val starList = dialog.requireDialog().requireViewById<RecyclerView>(R.id.rvReactions)
        // Adapter positions start at zero, so star 5 is position 4. The !! fails here if the list
        // has not laid out that row.
        starList.findViewHolderForAdapterPosition(stars - 1)!!.itemView.performClick()
        // Runs any work the star's click posted, so the button visibility is settled before the
        // caller asserts on it.
        ShadowLooper.idleMainLooper()
        return dialog
    }

    private fun DialogFragment.button(id: Int) = requireDialog().requireViewById<Button>(id)

    @Test
    fun fiveStarsShowTheRateButtonWhichOpensTheStorePage() {
        val dialog = rate(5)

        assertEquals(View.VISIBLE, dialog.button(R.id.rate_dialog_positive_button).visibility)
        assertEquals(View.GONE, dialog.button(R.id.btnSendFeedback).visibility)
        dialog.button(R.id.rate_dialog_positive_button).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected market URI shows that openStorePage's fallback to the web address was not
        // taken.
        assertEquals("market://details?id=com.lanriren.sms.mms", intent.dataString)
    }

    @Test
    fun fewerStarsShowFeedbackWhichSendsTheSupportEmail() {
        // Each pass opens a new dialog on the same activity. nextStartedActivity returns started
        // intents oldest first, so each pass reads the intent its own click started.
        for (stars in 1..4) {
            val dialog = rate(stars)

            assertEquals(View.GONE, dialog.button(R.id.rate_dialog_positive_button).visibility)
            assertFalse(dialog.button(R.id.rate_dialog_positive_button).isEnabled)
            assertEquals(View.VISIBLE, dialog.button(R.id.btnSendFeedback).visibility)
            dialog.button(R.id.btnSendFeedback).performClick()
            ShadowLooper.idleMainLooper()

            // Accepts any of three signs that the dialog was dismissed: it is being removed, its
            // dialog is gone, or it is no longer showing.
            assertTrue(dialog.isRemoving || dialog.dialog == null || !dialog.requireDialog().isShowing)
            val chooser = shadowOf(activity).nextStartedActivity
            // The started intent is a chooser, and the e-mail intent sits inside it as
            // EXTRA_INTENT.
            val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SENDTO, email.action)
            assertEquals(
                listOf(activity.getString(R.string.support_email)),
                email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList()
            )
        }
    }

    @Test
    fun feedbackInsideAThemedWrapperOfTheScreenStillSendsTheEmail() {
        // The parent is null and the context wraps the activity, so the feedback click must still
        // reach the activity, whose shadow the assertion reads.
        val view = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppTheme))
            .inflate(R.layout.core_rate_dialog, null)
        view.requireViewById<Button>(R.id.btnSendFeedback).performClick()

        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
    }
}
