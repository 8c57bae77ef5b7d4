// Stand-in for PremiumHelper's PHAdSize (com.zipoapps.ads.config, not served by any registry).
package com.zipoapps.ads.config

/** A banner size: its type and, for adaptive banners, the width and height in dp (0: free). */
class PHAdSize(val sizeType: SizeType, val width: Int = 0, val height: Int = 0) {

    /** Ordinals are the values of the banner view's size attribute. */
    enum class SizeType { ADAPTIVE, ADAPTIVE_ANCHORED }

    companion object {
        @JvmStatic
        fun adaptiveBanner(width: Int, maxHeight: Int) = PHAdSize(SizeType.ADAPTIVE, width, maxHeight)

        @JvmStatic
        fun adaptiveAnchoredBanner(width: Int) = PHAdSize(SizeType.ADAPTIVE_ANCHORED, width)
    }
}
