/*
 * Tests RecoverMessagesChatsActivity, which lists the stored chats for the package named in its
 * intent. It covers the sort popup and how the chosen order is kept, the search fragment, and how
 * list rows are rebound. setUp stores messages for four chats, one of them under the Telegram
 * package, and opens the screen for WhatsApp. Chat names are read from each row's bound card.
 */
package com.lanriren.sms.mms.activities

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.notifications.ContactAdapter
import app.notifications.model.ChatAdapterModel
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.binding.ItemCardBinding

@RunWith(RobolectricTestRunner::class)
class RecoverMessagesChatsActivityTest {

    private lateinit var activity: RecoverMessagesChatsActivity
    private lateinit var list: RecyclerView

    @Before
    fun openWhatsAppChats() {
        // Ann: newest chat, one message. Bob: oldest latest message, three messages. Cid: between.
        storeMessage("Bob", "Bob", "first", jan2024(1, 9))
        storeMessage("Bob", "Bob", "second", jan2024(2, 9))
        storeMessage("Bob", "Bob", "third", jan2024(3, 9))
        storeMessage("Ann", "Ann", "lunch tomorrow?", jan2024(9, 9))
        storeMessage("Cid", "Cid", "call me", jan2024(5, 9))
        // Dee is stored under the Telegram package, so the WhatsApp screen must leave it out, and
        // the list holds three chats.
        storeMessage("Dee", "Dee", "telegram only", jan2024(6, 9), pkg = "org.telegram.messenger")
        val intent = Intent(ApplicationProvider.getApplicationContext(), RecoverMessagesChatsActivity::class.java)
            .putExtra("app_name", "WhatsApp").putExtra("package_name", "com.whatsapp")
        activity = Robolectric.buildActivity(RecoverMessagesChatsActivity::class.java, intent).setup().get()
        list = activity.requireViewById(R.id.recycler_view)
    }

    private fun chatNames(): List<String> =
        (0 until list.adapter!!.itemCount).map { ItemCardBinding.bind(list.rowView(it)).priceText.text.toString() }

    @Test
    fun sortPopupReordersTheChatsAndIsRemembered() {
        awaitUi { list.adapter!!.itemCount == 3 }
        // By default the chat whose latest message is newest comes first: Ann, then Cid, then Bob.
        assertEquals(listOf("Ann", "Cid", "Bob"), chatNames())

        // Each popup row is clicked in turn. third_row puts the chat with the oldest latest
        // message first, and first_row gives a third order.
        val popupRow = mapOf(R.id.third_row to listOf("Bob", "Cid", "Ann"), R.id.first_row to listOf("Bob", "Ann", "Cid"))
        for ((row, expected) in popupRow) {
            shadowOf(activity).clickMenuItem(R.id.actionSort)
            shadowOf(activity.application).latestPopupWindow.contentView.requireViewById<android.view.View>(row).performClick()
            awaitUi { chatNames() == expected }
        }
        // The chosen order is saved and used when the screen opens again.
        val reopened = Robolectric.buildActivity(RecoverMessagesChatsActivity::class.java, activity.intent).setup().get()
        list = reopened.requireViewById(R.id.recycler_view)
        awaitUi { chatNames() == listOf("Bob", "Ann", "Cid") }
    }

    @Test
    fun searchFragmentFiltersChatsByNameOrLastMessage() {
        shadowOf(activity).clickMenuItem(R.id.actionSearch)
        awaitUi { activity.supportFragmentManager.findFragmentByTag("SearchChatsFragTag")?.view != null }
        val search = activity.supportFragmentManager.findFragmentByTag("SearchChatsFragTag")!!.requireView()
        val results = search.requireViewById<RecyclerView>(R.id.recycler_view)
        // Before any query is typed, the search lists all three WhatsApp chats.
        awaitUi { results.adapter!!.itemCount == 3 }

        // "LUNCH" matches only Ann's last message, ignoring case.
        search.requireViewById<EditText>(R.id.edit_field).setText("LUNCH")
        awaitUi { results.adapter!!.itemCount == 1 }
        assertEquals("Ann", ItemCardBinding.bind(results.rowView(0)).priceText.text)

        search.requireViewById<EditText>(R.id.edit_field).setText("nobody")
        awaitUi { results.adapter!!.itemCount == 0 }
        // With no matches, content_layout is visible.
        assertEquals(android.view.View.VISIBLE, search.requireViewById<android.view.View>(R.id.content_layout).visibility)
    }

    @Test
    fun aReusedRowDropsTheBadgeOfTheChatItShowedBefore() {
        // A standalone holder is bound twice, as a recycled row would be. The second chat has no
        // badge drawable, so the badge from the first chat must be cleared.
        val holder = ContactAdapter(null).onCreateViewHolder(list, 0)
        holder.bind(ChatAdapterModel("com.whatsapp", R.drawable.whatsapp, "Ann", "hi", null, "", emptyList()))
        holder.bind(ChatAdapterModel("com.example", null, "Eve", "hey", null, "", emptyList()))
        assertNull(ItemCardBinding.bind(holder.itemView).badge.drawable)
    }
}
