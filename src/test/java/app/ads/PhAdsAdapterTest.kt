/*
 * Robolectric tests for PhAdsAdapter wrapped around a BackupsAdapter of 25 messages. Each test
 * builds an AdLoader from an AdSettings with a display mode and wraps the shared adapter. It then
 * checks which rows have a non-message view type, the total count, the body bound at a display
 * row, and the loader's mapping between display and data positions. The message list is mutated in
 * place and the wrapped adapter is notified, so the list and BackupsAdapter are state shared
 * within one test.
 */
package app.ads

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adconfig.AdPositions
import app.notifications.BackupsAdapter
import app.notifications.SmsMessage
import com.lanriren.sms.mms.R
import com.zipoapps.premiumhelper.PremiumHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhAdsAdapterTest {
    /**
     * The theme is set before setup() drives the activity through its lifecycle, so it is in place
     * for views inflated from this activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()
    /**
     * Message N has body "body N", so a bound body tells which data index it came from.
     */
    private val messages = (0 until 25).mapTo(ArrayList()) { SmsMessage("+100$it", "body $it", "$it", "01/01/25 10:00", "1") }
    private val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    private val wrapped = BackupsAdapter(activity, messages)

    private fun adsAdapter(mode: AdDisplayMode): Pair<PhAdsAdapter, AdLoader> {
        val loader = AdLoader(activity, AdSettings(PhAdsAdapter.AdType.BANNER, mode), 0)
        return PhAdsAdapter(loader, wrapped, recyclerView) to loader
    }

    /**
     * Takes row 0's view type as the message type. This holds only if no mode puts an ad at row 0,
     * and every mode used here starts with a message.
     */
    private fun adRows(adapter: PhAdsAdapter): List<Int> {
        val dataType = adapter.getItemViewType(0)
        return (0 until adapter.itemCount).filter { adapter.getItemViewType(it) != dataType }
    }

    /** Binds display row [position] through the ads adapter and returns the message body shown. */
    private fun bodyAt(adapter: PhAdsAdapter, position: Int): String {
        // Binds with an empty payload list. The cast to SmsHolder means position must be a message
        // row.
        val holder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position, mutableListOf())
        return (holder as BackupsAdapter.SmsHolder).binding.primaryText.text.toString()
    }

    @Test
    fun fixedPositionsPutAdRowsThereAndShiftTheRowsAfterThem() {
        // Ads at rows 2, 12 and 22 shift the later messages. Row 13 has two ads before it, so it
        // shows message 11; row 27 has three, giving message 24.
        val (adapter, loader) = adsAdapter(AdDisplayMode.FixedPositions(AdPositions.forCount(messages.size)))

        assertEquals(listOf(2, 12, 22), adRows(adapter))
        assertEquals(28, adapter.itemCount)
        assertEquals("body 1", bodyAt(adapter, 1))
        assertEquals("body 2", bodyAt(adapter, 3))
        assertEquals("body 11", bodyAt(adapter, 13))
        assertEquals("body 24", bodyAt(adapter, 27))
        assertEquals(24, loader.toDataPosition(27))
    }

    @Test
    fun changesOfTheWrappedListReachTheDisplayRowsOfThoseMessages() {
        val (adapter, _) = adsAdapter(AdDisplayMode.FixedPositions(AdPositions.forCount(messages.size)))
        val seen = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen += "all" }
            override fun onItemRangeChanged(start: Int, count: Int) { seen += "changed $start+$count" }
            override fun onItemRangeInserted(start: Int, count: Int) { seen += "inserted $start+$count" }
            override fun onItemRangeRemoved(start: Int, count: Int) { seen += "removed $start+$count" }
        })

        // Messages 11 and 12 sit at rows 13 and 14, after the ad rows 2 and 12.
        wrapped.notifyItemRangeChanged(11, 2)
        messages.add(11, SmsMessage("+1", "new", "0", "01/01/25 10:00", "1"))
        // The insertion at message 11 is expected at row 13 as well, and the new body shows there.
        // Removing it restores message 11 to that row.
        wrapped.notifyItemInserted(11)
        assertEquals("new", bodyAt(adapter, 13))
        messages.removeAt(11)
        wrapped.notifyItemRemoved(11)

        assertEquals(listOf("changed 13+2", "inserted 13+1", "removed 13+1"), seen)
        assertEquals("body 11", bodyAt(adapter, 13))
    }

    @Test
    fun intervalPutsAnAdRowAfterEveryThreeRowsAndMapsBothWays() {
        val (adapter, loader) = adsAdapter(AdDisplayMode.Interval(3))

        assertEquals(listOf(3, 7, 11, 15, 19, 23, 27, 31), adRows(adapter))
        // 25 messages give floor(25 / 3) = 8 ads. Message 24 lands at 24 + 24 / 3 = 32, the last
        // of 33 rows.
        assertEquals(25 + 8, adapter.itemCount)
        for (data in messages.indices) {
            val display = loader.toDisplayPosition(data)
            // Every fourth row, starting from 3, is an ad, so a message row never leaves remainder
            // 3 modulo 4.
            assertNotEquals(3, display % 4)
            assertEquals(data, loader.toDataPosition(display))
            assertEquals("body $data", bodyAt(adapter, display))
        }
    }

    @Test
    fun aNonPositiveIntervalIsRefusedAndShowsNoAdRows() {
        val (adapter, _) = adsAdapter(AdDisplayMode.Interval(0))

        assertEquals(messages.size, adapter.itemCount)
        assertEquals(emptyList<Int>(), adRows(adapter))
    }

    @Test
    fun premiumRemovesTheAdRowsAndRefreshesTheList() {
        val (adapter, loader) = adsAdapter(AdDisplayMode.Interval(3))
        var refreshed = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                refreshed++
            }
        })

        // Turning premium on is expected to send one full onChanged and to make display and data
        // positions equal.
        PremiumHelper.getInstance().setPremiumForTest(true)

        assertEquals(1, refreshed)
        assertEquals(messages.size, adapter.itemCount)
        assertEquals(emptyList<Int>(), adRows(adapter))
        assertEquals(7, loader.toDataPosition(7))
        assertEquals("body 7", bodyAt(adapter, 7))
    }
}
