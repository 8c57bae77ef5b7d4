// Stand-in for PremiumHelper's splash activity (com.zipoapps.premiumhelper.ui.splash, not served by
// any registry): shows the configured splash layout, then opens the intro activity on the first
// start and the main activity afterwards, as PremiumHelperConfiguration names them.
package com.zipoapps.premiumhelper.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zipoapps.premiumhelper.PremiumHelper

open class PHSplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private val openNext = Runnable { openNextActivity() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = PremiumHelper.getInstance().configuration.splashLayout
        if (layout != 0) setContentView(layout)
        handler.postDelayed(openNext, SPLASH_MILLIS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(openNext)
        super.onDestroy()
    }

    private fun openNextActivity() {
        val premiumHelper = PremiumHelper.getInstance()
        val configuration = premiumHelper.configuration
        val intro = configuration.introActivityClass
        val next = if (intro != null && !premiumHelper.isIntroComplete()) intro else configuration.mainActivityClass
        startActivity(Intent(this, next))
        finish()
    }

    companion object {
        const val SPLASH_MILLIS = 1000L
    }
}
