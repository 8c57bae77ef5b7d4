/*
 * Exercises DatabaseHelper's grouping of stored notification rows into per-chat entries and its
 * search-highlight range finder. The grouping test stores rows through storeMessage and reads one
 * emission of the flow returned for one package. The highlight test passes text and a query and
 * checks the inclusive index ranges that come back.
 */
package app.database

import app.sort.SortOrder
import com.lanriren.sms.mms.activities.jan2024
import com.lanriren.sms.mms.activities.storeMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    @Test
    fun eachChatGroupsAllItsMessages() = runBlocking {
        storeMessage("Bob", "Bob", "b1", jan2024(1, 9))
        storeMessage("Ann", "Ann", "a1", jan2024(9, 9))
        storeMessage("Bob", "Bob", "b2", jan2024(3, 9))
        storeMessage("Cid", "Cid", "c1", jan2024(5, 9))
        // Rows stored apart still make one chat each, previewed by its newest message.
        val chats = DatabaseHelper.getAllNotificationsByApp("com.whatsapp", SortOrder.OLDEST_FIRST).first()
        // Bob's two rows become one chat of size 2. Under OLDEST_FIRST, chats follow their latest
        // stored time, so Bob (latest b2) comes before Cid and Ann.
        assertEquals(listOf("Bob" to 2, "Cid" to 1, "Ann" to 1), chats.map { it.chatName to it.allMessages.size })
        // Each chat previews its newest row, so Bob shows b2 and not b1.
        assertEquals(listOf("b2", "c1", "a1"), chats.map { it.lastMessageText })
    }

    @Test
    fun highlightRangesMatchEachWordIgnoringCaseAndMergeTouchingOnes() {
        // Query words are split on spaces and matched ignoring case: "noon" covers 0..3, and "see"
        // covers 12..14 in "noon works, see you".
        assertEquals(listOf(0..3, 12..14), DatabaseHelper.findHighlightRanges("noon works, see you", "SEE Noon", false))
        // "ab" gives 0..1 and "cd" gives 2..3; the two ranges touch, so they merge into one range
        // 0..3.
        assertEquals(listOf(0..3), DatabaseHelper.findHighlightRanges("abcd", "ab cd", false))
        // The dot is matched literally and not as a pattern, so "a.b" finds nothing in "axb".
        assertTrue(DatabaseHelper.findHighlightRanges("axb", "a.b", false).isEmpty())
        // A query of only spaces has no words and yields no ranges.
        assertTrue(DatabaseHelper.findHighlightRanges("text", "  ", false).isEmpty())
        assertTrue(DatabaseHelper.findHighlightRanges(null, "text", false).isEmpty())
    }
}
