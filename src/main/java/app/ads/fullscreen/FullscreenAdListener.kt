package app.ads.fullscreen

import android.app.Activity

import com.zipoapps.ads.f_2

/**
 * Load lifecycle callbacks; a failure carries the activity for error reporting.
 */
interface FullscreenAdListener {

    /**
     * Ad is being load
     */
    fun onAdLoadStarted()

    /**
     * Loading failed
     */
    fun onAdLoadFailed(activity: Activity, error: f_2.k_2)

    /**
     * Loaded
     */
    fun onAdLoaded()
}
