package app.ads

/**
 * Each subclass returns a different companion constant as modeCode, so a mode can be told apart by
 * one Int.
 */
sealed class AdDisplayMode {
    abstract val modeCode: Int

    /**
     * @property interval Show ads every [interval] positions.
     */
    class Interval(val interval: Int) : AdDisplayMode() {

        override val modeCode: Int
            get() = MODE_INTERVAL

        /**
         * Equality and hash use only interval, so two Interval instances with the same interval
         * are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Interval) return false
            return interval == other.interval
        }

        override fun hashCode(): Int = interval.hashCode()

        override fun toString(): String = "Interval(interval=$interval)"
    }

    /**
     * Show only one ad per page.
     * @property enabled Must be `true` for this mode to take effect.
     */
    data class OneAdPerPage(val enabled: Boolean = true) : AdDisplayMode() {
        override val modeCode: Int
            get() = MODE_ONE_AD_PER_SCREEN
    }

    /**
     * Show ads only at the specified positions.
     * @property adPositions Set of positions where ads should be displayed.
     */
    data class FixedPositions(val adPositions: Set<Int>) : AdDisplayMode() {
        override val modeCode: Int
            get() = MODE_FIXED_POSITIONS
    }

    /**
     * These values must stay distinct because each mode's modeCode is one of them.
     */
    companion object {
        const val MODE_INTERVAL = 0
        const val MODE_ONE_AD_PER_SCREEN = 1
        const val MODE_FIXED_POSITIONS = 2
    }
}
