/*
 * Runs clickAction only for clicks at least intervalMillis after the last accepted click, timed on
 * SystemClock.elapsedRealtime; dropped clicks don't move the timer.
 */
package app.database

import android.os.SystemClock
import android.view.View

class ThrottledClickListener(
    private var intervalMillis: Int,
    private val clickAction: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMillis) return
        lastClickTime = now
        clickAction(view)
    }
}
