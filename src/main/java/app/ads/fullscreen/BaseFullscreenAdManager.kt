/*
 * Keeps one fullscreen ad loaded in the background and hands it out to one request at a time,
 * leaving the actual loading to subclasses through loadAd. Lifecycle callbacks registered on
 * construction track the resumed activity. preCacheAd waits, then calls loadAd with that activity,
 * or retries with a doubling delay when there is none. Load failures clear the pending request and
 * retry with that growing delay, while a successful load resets the retry counter. tryStartRequest
 * admits a request only when no other is pending, and a close or an error clears it and starts a
 * fresh pre-cache.
 */
package app.ads.fullscreen

import adconfig.AdConfig
import adconfig.AdConfigProvider
import config.Configuration

import android.app.Activity
import android.app.Application

import com.zipoapps.ads.b_2
import com.zipoapps.ads.d_2
import com.zipoapps.ads.f_2

import lifecycle.SimpleActivityLifecycleCallbacks
import logging.Logger
import reporting.AdErrorReporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.pow

/**
 * Abstract class for managing fullscreen ads.
 */
abstract class BaseFullscreenAdManager(
    protected val scope: CoroutineScope,
    private val application: Application,
    protected val configuration: Configuration,
    protected val preferences: com.zipoapps.premiumhelper.d_2,
    private val analytics: com.zipoapps.premiumhelper.a_2
) : FullscreenAdListener {

    companion object

    /**
     * Built from the configuration passed in; its load() result seeds adConfig and replaces it
     * again in onConfigurationReady.
     */
    private val configLoader: AdConfigProvider = AdConfigProvider(configuration)

    /**
     * Provides ad configuration
     */
    protected var adConfig: AdConfig = configLoader.load()
        private set

    /**
     * Holds the wall-clock millis of the latest onAdLoadStarted and stays 0 until the first load
     * starts; only subclasses can read it.
     */
    protected var loadStartTime: Long = 0
        private set

    /**
     * The callback accepted by tryStartRequest; while non-null every other request is refused, and
     * it is cleared on close, on error and on load failure.
     */
    private var pendingRequest: d_2? = null

    protected abstract val adType: b_2
    protected abstract val adName: String

    /**
     * The last resumed activity and the target of every load; it is null before the first resume,
     * and again when the paused activity is still current 100 ms later.
     */
    private var currentActivity: Activity? = null
    /**
     * Counts consecutive retries; it is reset by onAdLoaded and onConfigurationReady.
     */
    private var retryCount = 0

    // Exponential backoff: 2^retryCount seconds
    private fun scheduleRetry() {
        // Incrementing first makes the first retry wait 2 s: count 1 gives 2^1 = 2, so 2000 ms,
        // then 4000 ms, then 8000 ms.
        retryCount++
        val delay = 2.0.pow(retryCount).toLong() * 1000L
        preCacheAd(delay)
    }

    init {
        registerActivityCallbacks()
    }

    private fun registerActivityCallbacks() {
         application.registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {

             override fun onActivityResumed(activity: Activity) {
                 if (currentActivity != activity) currentActivity = activity
            }

             override fun onActivityPaused(activity: Activity) {
                 // The 100 ms wait lets the next activity's onActivityResumed run first; if
                 // another activity took over, the equality check fails and it is kept.
                 scope.launch {
                     delay(100)
                     if (currentActivity == activity) currentActivity = null
                }
            }
        })
    }

    /**
     * Clearing the gate first lets the next tryStartRequest pass while a new ad loads at once.
     */
    private fun resetAndPreCache() {
        pendingRequest = null
        preCacheAd()
    }

    abstract suspend fun loadAd(activity: Activity)

    open fun onProviderInitCompleted() {
        Logger.debug(adName + " onAdsProviderInitCompleted")
        preCacheAd()
    }

    open fun onConfigurationReady() {
        Logger.debug(adName + " onConfigurationReady")
        // Only reloads settings and resets the backoff so the next failure waits 2 s again; it
        // starts no load.
        adConfig = configLoader.load()
        retryCount = 0
    }

    //region AD callbacks

    protected open fun onShowStart() {
        Logger.debug(adName + " onStartShow")
        analytics.z(adType)
    }

    protected open fun onAdError(activity: Activity, error: f_2) {
        Logger.error("$adName onError: error=$error")
        resetAndPreCache()
        AdErrorReporter.reportError(activity, adType.toString().lowercase(), error.a())
    }

    protected open fun onAdImpression() {
        Logger.debug(adName + " onImpression")
    }

    protected open fun onAdClicked() {
        Logger.debug(adName + " onClick")
        analytics.w(adType)
    }

    protected open fun onAdClosed() {
        Logger.debug(adName + " onClosed")
        resetAndPreCache()
    }

    override fun onAdLoadStarted() {
        Logger.debug(adName + " onLoadingStarted")
        loadStartTime = System.currentTimeMillis()
    }

    /**
     * The failure path turns the showing state off and reports lowercase adType with error.a(),
     * then frees the gate and retries with backoff.
     */
    override fun onAdLoadFailed(activity: Activity, error: f_2.k_2) {
        setShowingState(false)
        AdErrorReporter.reportError(activity, adType.toString().lowercase(), error.a())
        pendingRequest = null
        scheduleRetry()
    }

    override fun onAdLoaded() {
        setShowingState(true)
        retryCount = 0
    }

    //endregion

    //region Helper methods

    /**
     * Function to pre-cache an ad.
     */
    protected open fun preCacheAd(delay: Long = 0) {
        Logger.debug(adName + " preCacheAd: delay=" + delay)
        // A zero delay loads at once; with no current activity it calls scheduleRetry, so waiting
        // for an activity also lengthens the backoff.
        scope.launch {
            delay(delay)
            currentActivity?.let {
                loadAd(it)
            } ?: run {
                Logger.warn("$adName preCacheAd: <currentVisibleActivity> is null, load again with delay")
                scheduleRetry()
            }
        }
    }

    /**
     * Empty hook, called with false on load failure and true on load success.
     */
    protected open fun setShowingState(showing: Boolean) {
    }

    protected open fun tryStartRequest(requestCallback: d_2): Boolean {
        // Returns true only when preferences.A() is false and no request is pending, then stores
        // the callback; each refusal passes a distinct f_2 value to requestCallback.e.
        if (preferences.A()) {
            Logger.warn("$adName User is Premium. Don't show ad for Premium users")
            requestCallback.e(f_2.t_2.c)
            return false
        }

        // The lock makes check-and-store one step, so two concurrent callers cannot both be
        // accepted.
        synchronized(this) {
            if (pendingRequest != null) {
                Logger.warn("$adName Skip Ad. Previous request still in progress")
                requestCallback.e(f_2.f_3.c)
                return false
            }
            pendingRequest = requestCallback
        }

        return true
    }

    //endregion
}
