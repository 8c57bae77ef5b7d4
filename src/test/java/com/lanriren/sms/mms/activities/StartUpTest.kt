/*
 * Robolectric tests for start-up: splash, then intro on the first start and the main screen later,
 * plus page navigation inside the intro. idle moves the main looper's clock on by two seconds so
 * that delayed work posted by a screen runs before the asserts. startFromLauncher checks the
 * splash text, waits, checks that the splash finishes, and returns the intent it started.
 */
package com.lanriren.sms.mms.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.lanriren.sms.mms.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Starts the launcher activity as the launcher does and returns what the splash opens. */
    private fun startFromLauncher(): Intent {
        // Uses the launch intent that the manifest declares for the package, as a launcher would.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(app.getString(R.string.splashMessage), splash.requireViewById<TextView>(R.id.splashText).text)
        idle()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    private fun assertOpens(activity: Activity, expected: Class<*>) {
        // The screen must have started the expected activity and be finishing.
        assertEquals(expected.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstStartGoesThroughIntroAndLaterStartsGoStraightToMain() {
        val first = startFromLauncher()
        assertEquals(IntroActivity::class.java.name, first.component!!.className)

        val intro = Robolectric.buildActivity(IntroActivity::class.java, first).setup().get()
        idle()
        // onboarding_title acts as the skip button; tapping it goes straight to the main screen.
        intro.requireViewById<View>(R.id.onboarding_title).performClick()
        assertOpens(intro, MainActivityNew::class.java)

        // The intro's completion persists, so a second launch skips the intro.
        assertEquals(MainActivityNew::class.java.name, startFromLauncher().component!!.className)
    }

    @Test
    fun nextWalksThroughThePagesAndFinishOpensMain() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = intro.requireViewById<ViewPager2>(R.id.pager)
        val next = intro.requireViewById<TextView>(R.id.next_text)
        val skip = intro.requireViewById<View>(R.id.onboarding_title)
        val title = intro.requireViewById<TextView>(R.id.onboarding_subtitle)
        idle()

        next.performClick()
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(app.getString(R.string.intro_title_2), title.text)
        // On the middle page the skip button is still visible.
        assertEquals(View.VISIBLE, skip.visibility)

        next.performClick()
        idle()
        assertEquals(2, pager.currentItem)
        // On the last page (index 2) the next button reads as finish, skip is hidden, and nothing
        // has been started yet.
        assertEquals(app.getString(R.string.intro_finish), next.text)
        assertEquals(View.GONE, skip.visibility)
        assertTrue(shadowOf(intro).nextStartedActivity == null)

        next.performClick()
        // Finish on the last page opens the main screen.
        idle()
        assertOpens(intro, MainActivityNew::class.java)
    }
}
