/*
 * Robolectric tests for the chat screen of messages recovered from notifications. Setup stores
 * four messages in the database, three in Ann's chat and one in Bob's. It then opens the screen
 * for Ann's chat under the WhatsApp package and waits for two date sections and three messages.
 * Each test drives one control (the search field, the date picker or a row's action sheet) and
 * then waits on the adapter's item count, because rows load on other threads.
 */
package com.lanriren.sms.mms.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.binding.ItemHeaderBinding
import ui.binding.ItemTitleBinding

@RunWith(RobolectricTestRunner::class)
class RecoverMessagesDetailChatActivityTest {

    private lateinit var activity: RecoverMessagesDetailChatActivity
    private lateinit var list: RecyclerView

    @Before
    fun openAnnsChat() {
        storeMessage("Ann", "Ann", "Lunch at noon?", jan2024(10, 9))
        storeMessage("Ann", "Ann", "noon works, see you", jan2024(10, 11))
        storeMessage("Ann", "Ann", "Happy new year", jan2024(1, 0))
        // Bob's message also contains "noon" and is the newest, so the search test's two matches
        // show that only the chat named in the intent is listed.
        storeMessage("Bob", "Bob", "noon too", jan2024(10, 12))
        val intent = Intent(ApplicationProvider.getApplicationContext(), RecoverMessagesDetailChatActivity::class.java)
            .putExtra("package_name", "com.whatsapp").putExtra("chat_name", "Ann")
        activity = Robolectric.buildActivity(RecoverMessagesDetailChatActivity::class.java, intent).setup().get()
        list = activity.requireViewById(R.id.list_recycler_view)
        // Five rows are the sections for day 10 and day 1 plus Ann's three messages; Bob's message
        // is left out.
        awaitUi { list.adapter!!.itemCount == 5 }
    }

    private fun rowText(position: Int): CharSequence {
        val view = list.rowView(position)
        // View type 1 is a date section, read through its label; every other type is a message
        // row, whose text sits in the header binding's title.
        return if (list.adapter!!.getItemViewType(position) == 1) ItemTitleBinding.bind(view).label.text
        else ItemHeaderBinding.bind(view).title.text
    }

    @Test
    fun messagesAreGroupedUnderDateSectionsNewestFirst() {
        // Newest first applies to the sections and to the messages inside one: on day 10 the
        // hour-11 message comes before the hour-9 one.
        assertEquals(listOf("10-01-24", "noon works, see you", "Lunch at noon?", "01-01-24", "Happy new year"),
            (0 until 5).map { rowText(it).toString() })
    }

    @Test
    fun searchKeepsMatchingMessagesWithTheMatchesHighlighted() {
        activity.requireViewById<EditText>(R.id.edit_field).setText("noon")
        // Three rows are day 10's section and its two matches. Day 1's section goes because "Happy
        // new year" has no match.
        awaitUi { list.adapter!!.itemCount == 3 }
        // Ranges end inclusively: "noon" starts at index 9 in "Lunch at noon?" ("Lunch at " is
        // nine characters), so it covers 9..12.
        assertEquals(listOf("noon works, see you" to listOf(0..3), "Lunch at noon?" to listOf(9..12)),
            (1..2).map { highlighted(rowText(it) as Spanned) })

        clickAfterThrottle(activity.requireViewById<android.view.View>(R.id.cancel_btn))
        // Cancelling the search brings back all five rows.
        awaitUi { list.adapter!!.itemCount == 5 }
    }

    private fun highlighted(text: Spanned) = text.toString() to
        text.getSpans(0, text.length, BackgroundColorSpan::class.java).map { text.getSpanStart(it) until text.getSpanEnd(it) }

    private fun pickDate(day: Int) {
        clickAfterThrottle(activity.requireViewById<android.view.View>(R.id.action_button))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based, so 0 is January.
        picker.updateDate(2024, 0, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun dateFilterShowsOneDayOrTheWholeChatWhenThatDayIsEmpty() {
        pickDate(1)
        // Day 1 holds only "Happy new year", so its section and that one message remain.
        awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("Happy new year", rowText(1).toString())

        pickDate(2)
        // Day 2 has no messages, so the screen falls back to the whole chat, not an empty list.
        awaitUi { list.adapter!!.itemCount == 5 }
    }

    @Test
    fun deleteFromTheActionSheetRemovesTheMessage() {
        // Row 2 is "Lunch at noon?"; its arrow opens the action sheet.
        clickAfterThrottle(ItemHeaderBinding.bind(list.rowView(2)).arrow)
        // Commits the sheet's pending transaction so that findFragmentByTag can see it.
        activity.supportFragmentManager.executePendingTransactions()
        val sheet = activity.supportFragmentManager.findFragmentByTag("notification_actions")!!
        clickAfterThrottle(sheet.requireView().requireViewById<android.view.View>(R.id.first_row))

        awaitUi { list.adapter!!.itemCount == 4 }
        // Day 10's section stays because it still holds one message.
        assertEquals(listOf("10-01-24", "noon works, see you", "01-01-24", "Happy new year"),
            (0 until 4).map { rowText(it).toString() })
    }
}
