package app.capture

/** Holds a flag that is on by default. */
interface FeatureFlags {

    companion object FeatureFlag {
        private val enabled = true

        /**
         * enabled is a private constant, so this always returns true.
         */
        fun isEnabled(): Boolean {
            return enabled
        }
    }
}
