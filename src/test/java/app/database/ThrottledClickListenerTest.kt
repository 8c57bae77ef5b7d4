/*
 * Drives SystemClock by hand to check that ThrottledClickListener passes a click on only when the
 * set interval, here 500 ms, has passed since the last click it accepted.
 */
package app.database

import android.os.SystemClock
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThrottledClickListenerTest {
    @Test
    fun clicksInsideTheIntervalAreDropped() {
        var clicks = 0
        val view = View(ApplicationProvider.getApplicationContext())
        val listener = ThrottledClickListener(500) { clicks++ }

        SystemClock.setCurrentTimeMillis(1_000)
        listener.onClick(view)
        SystemClock.setCurrentTimeMillis(1_300)
        // This click comes 300 ms after the accepted one, inside the 500 ms window, so it is
        // dropped.
        listener.onClick(view)
        assertEquals(1, clicks)

        // 1_500 is exactly 500 ms after the accepted click at 1_000, and that counts as enough.
        // The dropped click at 1_300 did not restart the window, because otherwise only 200 ms
        // would have passed.
        SystemClock.setCurrentTimeMillis(1_500)
        listener.onClick(view)
        assertEquals(2, clicks)
    }
}
