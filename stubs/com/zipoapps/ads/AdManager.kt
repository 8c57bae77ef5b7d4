// Stand-in for PremiumHelper's AdManager (com.zipoapps.ads, not served by any registry): there is
// no ad network here, so every load ends without an ad, as a load without fill does.
package com.zipoapps.ads

import android.view.View
import com.google.android.gms.ads.AdListener
import com.zipoapps.ads.config.PHAdSize
import com.zipoapps.premiumhelper.PremiumHelper
import nativeads.NativeAdSize
import nativeads.NativeAdStyle

class AdManager(private val premiumHelper: PremiumHelper) {

    val nativeAdLoader = NativeAdLoader()

    /** Loads a banner of [bannerSize]; null when none could be loaded (always, here). */
    suspend fun loadBanner(
        bannerSize: PHAdSize,
        adListener: AdListener,
        isExitAd: Boolean = false,
        adUnitId: String? = null,
    ): View? = null

    class NativeAdLoader {
        /** Throws [NoAdException]: there is no ad network to load a native ad from. */
        suspend fun loadAd(size: NativeAdSize, style: NativeAdStyle): NativeAdResult =
            throw NoAdException("No native ad: no ad network in this build ($size, $style)")
    }

    class NativeAdResult(val nativeAd: NativeAd)

    class NativeAd(val view: View)

    class NoAdException(message: String) : Exception(message)
}
