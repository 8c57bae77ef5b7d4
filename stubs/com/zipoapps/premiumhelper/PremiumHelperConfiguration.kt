// Stand-in for PremiumHelper's PremiumHelperConfiguration (com.zipoapps, not served by any registry):
// what the Application hands to PremiumHelper.initialize.
package com.zipoapps.premiumhelper

import android.app.Activity

/**
 * @property mainActivityClass opened by the splash screen once the intro was finished
 * @property introActivityClass opened by the splash screen on the first start (null: main at once)
 * @property splashLayout the layout the splash screen shows (0: an empty screen)
 */
class PremiumHelperConfiguration(
    val mainActivityClass: Class<out Activity>,
    val introActivityClass: Class<out Activity>? = null,
    val splashLayout: Int = 0,
)
