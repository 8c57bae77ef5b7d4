/*
 * Places ads among list items and supplies the ad views for those slots. The constructor copies
 * interval, one-ad-per-page flag and fixed positions from AdSettings, then works out whether ads
 * are active. With a nonzero preloadCount, loadAds fills a synchronized list one ad at a time on
 * IO coroutines, and each step starts the next until the session count is reached, then notifies
 * the listener on Main. getAdView reuses preloaded views or loads one on demand. The position
 * methods convert between data and display indices and return their input unchanged for premium
 * users or inactive ads.
 */
package app.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.zipoapps.premiumhelper.PremiumHelper
import app.logging.Logger
import nativeads.NativeAdSize
import nativeads.NativeAdStyle
import com.lanriren.sms.mms.R
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AdLoader(private val activity: Activity, private val adSettings: AdSettings, private val preloadCount: Int) {

    private var spanCount = 0
    private var adInterval = 33
    private var oneAdPerPage = false
    private var positions: Set<Int> = emptySet()
    private var adsActive = true
    private val bannerLayoutId = R.layout.banner_ad_view
    // Filled on loader threads and read while binding, so each access is synchronized.
    private val nativeViews = Collections.synchronizedList(mutableListOf<View>())
    private val bannerViews = Collections.synchronizedList(mutableListOf<View>())
    private var listener: AdsLoadedListener? = null
    
    companion object {
        /**
         * Shared by every instance, and only constructors with a nonzero preloadCount overwrite
         * it; both loading chains stop when their index equals it.
         */
        private var sessionAdCount = 0
        fun getSessionCount() = sessionAdCount
    }

    init {
        // Must run before updateActiveState, which reads the fields set here; later setInterval
        // calls do not recompute adsActive.
        loadSettings()
        updateActiveState()
        if (preloadsAds()) sessionAdCount = preloadCount
    }

    private fun preloadsAds() = preloadCount != 0

    private fun loadBannerAd(adIndex: Int) {
        // Ends the chain: with a count of 3, indices 0, 1 and 2 are loaded before the listener is
        // notified on Main.
        if (adIndex == sessionAdCount) {
            CoroutineScope(Dispatchers.Main).launch { listener?.onAdsLoaded() }
            return
        }
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    // Inflation is switched to Main because view creation happens on the UI
                    // thread.
                    val view = LayoutInflater.from(activity).inflate(bannerLayoutId, null)
                    bannerViews.add(view)
                }
            } catch (e: Exception) {
                Logger.error("Failed to load ad: ${e.message}")
            } finally {
                // The next load runs even after a failure, so one bad ad only leaves the list
                // shorter instead of stopping the chain.
                loadBannerAd(adIndex + 1)
            }
        }
    }

    private fun loadNativeAd(adIndex: Int) {
        if (adIndex == sessionAdCount) {
            CoroutineScope(Dispatchers.Main).launch { listener?.onAdsLoaded() }
            return
        }
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                val ad = PremiumHelper.getInstance().adManager.nativeAdLoader.loadAd(NativeAdSize.SMALL, NativeAdStyle.SHIMMER)
                nativeViews.add(ad.nativeAd.view)
            } catch (e: Exception) {
                Logger.error("Failed to load ad: ${e.message}")
            } finally {
                loadNativeAd(adIndex + 1)
            }
        }
    }

    private suspend fun loadSingleBannerAdView(): View? {
        var view: View? = null
        val job = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    view = LayoutInflater.from(activity).inflate(bannerLayoutId, null)
                    // UNSPECIFIED specs let the detached view take its natural size before it is
                    // bound.
                    view?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                }
            } catch (e: Exception) {
                Logger.error("Failed to load ad: ${e.message}")
            }
        }
        // Waits for the launched job so the assignment to view has happened before returning; the
        // result is null if inflation threw.
        runBlocking { job.join() }
        return view
    }

    private suspend fun loadSingleNativeAdView(): View? {
        return try {
            val ad = PremiumHelper.getInstance().adManager.nativeAdLoader.loadAd(NativeAdSize.SMALL, NativeAdStyle.SHIMMER)
            ad.nativeAd.view
        } catch (e: Exception) {
            // Failures are swallowed here without logging and give no ad for this slot.
            null
        }
    }

    // Mode 0 places ads at a fixed interval, 1 depends on the one-ad-per-page setting, 2 uses fixed positions
    private fun updateActiveState() {
        adsActive = when (adSettings.adMode.modeCode) {
            // Unknown mode codes fall to else and disable ads; shouldShowAds also requires a
            // non-premium user.
            AdDisplayMode.MODE_INTERVAL -> adInterval > 0
            AdDisplayMode.MODE_ONE_AD_PER_SCREEN -> oneAdPerPage
            AdDisplayMode.MODE_FIXED_POSITIONS -> positions.isNotEmpty()
            else -> false
        }
    }

    fun isFixedPositionsMode() = adSettings.adMode.modeCode == AdDisplayMode.MODE_FIXED_POSITIONS

    fun hasSpanCount() = spanCount != 0

    fun setListener(listener: AdsLoadedListener?) {
        this.listener = listener
    }

    fun setSpanCount(count: Int) {
        spanCount = count
    }

    fun loadAds() {
        if (adSettings.adType == PhAdsAdapter.AdType.BANNER) loadBannerAd(0) 
        else if (adSettings.adType == PhAdsAdapter.AdType.NATIVE) requestNativeAd()
    }

    fun setInterval(interval: Int) {
        adInterval = interval
    }

    fun getListener() = listener

    suspend fun getAdView(position: Int): View? = when (adSettings.adType) {
        PhAdsAdapter.AdType.BANNER -> if (preloadsAds()) {
            // Preloaded views are reused cyclically: with 3 views, position 7 gets index 1. Null
            // is returned while nothing has loaded yet.
            if (bannerViews.isEmpty()) null else bannerViews[position % bannerViews.size]
        } else loadSingleBannerAdView()
        PhAdsAdapter.AdType.NATIVE -> if (preloadsAds()) {
            if (nativeViews.isEmpty()) null else nativeViews[position % nativeViews.size]
        } else loadSingleNativeAdView()
    }

    fun getSpanCount() = spanCount

    fun toDisplayPosition(dataPosition: Int): Int {
        if (!shouldShowAds()) return dataPosition
        // Interval mode with interval 3 maps data 5 to 5 + 5/3 = 6. Fixed mode with positions
        // {2,5} maps data 2 through countPositionsAtOrBefore(2) = 1 and countSlotsUpTo(3) = 1 to
        // 3.
        return if (isFixedPositionsMode()) dataPosition + countSlotsUpTo(dataPosition + countPositionsAtOrBefore(dataPosition)) else dataPosition + dataPosition / adInterval
    }

    fun toDataPosition(displayPosition: Int): Int {
        if (!shouldShowAds()) return displayPosition
        // Inverse of the interval formula: with interval 3, display 6 gives 6 - 7/4 = 5.
        return if (isFixedPositionsMode()) toContentIndex(displayPosition) else displayPosition - (displayPosition + 1) / (adInterval + 1)
    }

    fun toDisplayCount(dataCount: Int): Int {
        if (!shouldShowAds()) return dataCount
        // Interval mode with 10 items and interval 3 gives 10 + 10/2 + 1 = 16.
        return dataCount + (if (isFixedPositionsMode()) countSlotsUpTo(dataCount + countPositionsAtOrBefore(dataCount)) else dataCount / (adInterval - 1) + 1)
    }

    fun getPreloadCount() = preloadCount
    fun getInterval() = adInterval
    fun isOneAdPerPage() = oneAdPerPage

    fun isAdPosition(displayPosition: Int): Boolean {
        if (!shouldShowAds()) return false
        // Every (interval+1)th slot holds an ad, so interval 3 gives display indices 3, 7, 11. In
        // fixed mode the positions are display indices.
        return if (isFixedPositionsMode()) displayPosition in positions else (displayPosition + 1) % (adInterval + 1) == 0
    }

    fun isAdPositionAt(displayPosition: Int) = isAdPosition(displayPosition)

    private fun countSlotsUpTo(limit: Int): Int {
        if (limit < 0) return 0
        var count = 0
        // The range is inclusive, so a position equal to limit is counted.
        for (i in 0..limit) {
            if (i in positions) count++
        }
        return count
    }

    private fun loadSettings() {
        adInterval = adSettings.interval
        oneAdPerPage = adSettings.oneAdPerPage
        positions = adSettings.fixedPositions
    }

    private fun requestNativeAd() = loadNativeAd(0)

    /**
     * Premium status is read on each call, so an upgrade hides ads without rebuilding the loader.
     */
    private fun shouldShowAds() = !PremiumHelper.getInstance().isPremium() && adsActive
    private fun countPositionsAtOrBefore(position: Int) = positions.count { it <= position }
    private fun countPositionsBefore(position: Int) = positions.count { it < position }
    private fun toContentIndex(displayPosition: Int): Int {
        if (!shouldShowAds()) return displayPosition
        // With positions {2,5}, display 6 has two ad slots before it and maps to data index 4.
        return displayPosition - countPositionsBefore(displayPosition)
    }
}
