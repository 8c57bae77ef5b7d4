/*
 * Unpacks an AdDisplayMode into three flat fields, of which at most one ends up away from its
 * default. The fields are written only in init, so they stay fixed after construction. An invalid
 * mode value is logged and leaves every field at its default.
 */
package app.ads

import app.logging.Logger

class AdSettings(
    val adType: PhAdsAdapter.AdType,
    val adMode: AdDisplayMode,
) {
    var fixedPositions: Set<Int> = emptySet()
        private set
    var interval: Int = 0
        private set
    var oneAdPerPage: Boolean = false
        private set

    init {
        when (adMode) {
            is AdDisplayMode.Interval -> {
                // A zero or negative interval leaves interval at 0 and only logs an error.
                if (adMode.interval > 0) {
                    this.interval = adMode.interval
                } else {
                    Logger.error("AdSettings: adModeValue must be integer in AdDisplayType.INTERVAL")
                }
            }
            is AdDisplayMode.OneAdPerPage -> {
                // A disabled OneAdPerPage leaves oneAdPerPage false.
                if (adMode.enabled) {
                    this.oneAdPerPage = true
                } else {
                    Logger.error(
                        "AdSettings: adModeValue must be enabled in AdDisplayType.ONE_AD_PER_SCREEN"
                    )
                }
            }
            is AdDisplayMode.FixedPositions -> {
                try {
                    fixedPositions = adMode.adPositions
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.error(
                        "AdSettings: adModeValue must be" +
                            " Set<Int> in AdDisplayType.FIXED_POSITIONS"
                    )
                }
            }
        }
    }
}
