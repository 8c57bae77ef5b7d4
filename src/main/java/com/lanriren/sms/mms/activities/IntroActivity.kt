/*
 * An onboarding flow that shows pager pages with a dots indicator and a footer whose text follows
 * the selected page. On each page change it logs a numbered screen event, switches the next button
 * to the finish label on the last page, and hides the skip view (titleText) from the third page
 * on. The next button advances one page, or leaves the intro from the last page. Skip leaves
 * directly. Both ways out go through openMainActivity, which marks the intro finished, starts
 * MainActivityNew and finishes this activity. The status bar is hidden, and the content gets only
 * a top inset padding.
 */
package com.lanriren.sms.mms.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewpager2.widget.ViewPager2
import app.database.PermissionUtils
import app.database.setOnSingleClickListener
import app.ui.ViewPagerAdapter
import com.lanriren.sms.mms.R
import screens.OnboardingScreen
import ui.binding.OnboardingBinding

class IntroActivity : AppCompatActivity(), OnboardingScreen {
    /**
     * The binding is inflated lazily on first access, which is the setContentView call in
     * onCreate.
     */
    private val binding by lazy { OnboardingBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupInsetsController()
        setupWindowInsets()

        binding.nextText.setOnSingleClickListener {
            goNext()
        }

        // The adapter is set before the page callback is registered, so itemCount is available
        // when that callback runs.
        binding.pager.adapter = ViewPagerAdapter(this@IntroActivity)

        binding.pager.isUserInputEnabled = true

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions start at zero while logged screens start at one, so page 0 logs the
                // prefix followed by "1".
                trackScreen(position + 1)
                binding.nextText.text =
                    getString(if (position == (binding.pager.adapter?.itemCount ?: 0) - 1) R.string.intro_finish else R.string.intro_next)
                binding.footerText.text = descriptionForPage(position)
                binding.subtitleText.text = titleForPage(position)
                binding.titleText.visibility =
                    if (position >= 2) View.GONE
                    else View.VISIBLE
            }
        })

        binding.dotsIndicator.setViewPager2(binding.pager)

        // titleText acts as a skip control and leaves the intro from any page where it is visible.
        binding.titleText.setOnSingleClickListener {
            openMainActivity()
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Combining system bars and IME gives the larger value for each side, but only the top is
        // applied; the other paddings keep their existing values. Returning CONSUMED stops child
        // views from receiving these insets.
        val systemBarsInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
        )
        view.setPadding(view.paddingLeft, systemBarsInsets.top, view.paddingRight, view.paddingBottom)
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupInsetsController() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            )
            // The status bar is hidden, and a swipe shows it only temporarily.
            hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * Any position past 2 falls back to the first page's text, and titleForPage does the same.
     */
    private fun descriptionForPage(position: Int): String {
        return when (position) {
            0 -> getString(R.string.intro_description_1)
            1 -> getString(R.string.intro_description_2)
            2 -> getString(R.string.intro_description_3)
            else -> getString(R.string.intro_description_1)
        }
    }

    private fun titleForPage(position: Int): String {
        return when (position) {
            0 -> getString(R.string.intro_title_1)
            1 -> getString(R.string.intro_title_2)
            2 -> getString(R.string.intro_title_3)
            else -> getString(R.string.intro_title_1)
        }
    }

    private fun goNext() {
        // Posting defers the page change until the current click has finished being handled.
        this@IntroActivity.binding.pager.post {
            advancePage()
        }
    }

    private fun advancePage() {
        val currentItem = binding.pager.currentItem
        val itemCount = binding.pager.adapter?.itemCount ?: 0
        // With three pages, currentItem 2 is not below 2, so the intro closes. With an empty
        // adapter the count is 0, and 0 < -1 is false, so it closes immediately.
        if (currentItem < itemCount - 1) {
            binding.pager.setCurrentItem(
                binding.pager.currentItem + 1,
                true
            )
        } else {
            openMainActivity()
        }
    }

    private fun trackScreen(screenNumber: Int) {
        PermissionUtils.logEvent(PermissionUtils.EVENT_INTRO_SCREEN_PREFIX + screenNumber)
    }

    private fun openMainActivity() {
        // The intro is marked finished before MainActivityNew starts.
        PermissionUtils.onIntroFinished()
        startActivity(
            Intent(
                this,
                MainActivityNew::class.java
            )
        )
        // Finishing removes the intro from the back stack, so back from the main screen does not
        // return here.
        finish()
    }
}
