/*
 * Robolectric test that follows caught notifications from the service through to the screens. post
 * builds a notification from a title, text and time, can mark it as a group conversation with a
 * title, wraps it in a StatusBarNotification and hands it to the catcher. The test posts three
 * notifications, then opens the apps screen, the chats screen and the chat screen in turn. Each
 * screen is started with the intent the one before it launched for a result.
 */
package com.lanriren.sms.mms.services

import android.app.Notification
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanriren.sms.mms.R
import com.lanriren.sms.mms.activities.RecoverMessagesActivity
import com.lanriren.sms.mms.activities.RecoverMessagesChatsActivity
import com.lanriren.sms.mms.activities.RecoverMessagesDetailChatActivity
import com.lanriren.sms.mms.activities.clickAfterThrottle
import com.lanriren.sms.mms.activities.jan2024
import com.lanriren.sms.mms.activities.rowView
import com.lanriren.sms.mms.activities.awaitUi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.binding.CardDetailBinding
import ui.binding.ItemCardBinding
import ui.binding.ItemHeaderBinding

@RunWith(RobolectricTestRunner::class)
class NotificationCatcherTest {

    private fun post(catcher: NotificationCatcher, pkg: String, title: String, text: String, time: Long, group: String? = null) {
        val notification = Notification.Builder(ApplicationProvider.getApplicationContext(), "chats")
            .setContentTitle(title).setContentText(text).setWhen(time).build()
        if (group != null) {
            // The conversation title and the group flag together mark a group chat, which the
            // chats list names by that title.
            notification.extras.putCharSequence(Notification.EXTRA_CONVERSATION_TITLE, group)
            notification.extras.putBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, true)
        }
        catcher.onNotificationPosted(
            StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), time)
        )
    }

    @Test
    fun caughtMessagesShowInTheAppListTheChatListAndTheChat() {
        val catcher = Robolectric.setupService(NotificationCatcher::class.java)
        post(catcher, "com.whatsapp", "Ann", "See you at noon", jan2024(10, 9))
        post(catcher, "com.whatsapp", "Bob", "Running late", jan2024(10, 11), group = "Team")
        // Eve's message comes from a package that is not one of the listed apps.
        post(catcher, "com.example.mail", "Eve", "Not a messenger", jan2024(10, 12))

        // Apps: the three default apps; WhatsApp counts its two messages in two chats.
        val apps = Robolectric.buildActivity(RecoverMessagesActivity::class.java).setup().get()
        val appList = apps.requireViewById<RecyclerView>(R.id.list_recycler)
        // Waits for both the row count and the first row's text, because the counts can arrive
        // after the rows are drawn.
        awaitUi { appList.adapter!!.itemCount == 3 && CardDetailBinding.bind(appList.rowView(0)).titleText.text == "2 messages in 2 chats" }
        assertEquals("WhatsApp", CardDetailBinding.bind(appList.rowView(0)).detailText.text)
        // An app with no caught messages still gets a row, with zero counts.
        assertEquals("0 messages in 0 chats", CardDetailBinding.bind(appList.rowView(1)).titleText.text.toString())

        clickAfterThrottle(appList.rowView(0))
        // The apps screen launches the chats screen for a result, and that intent is reused to
        // start it.
        val chatsIntent = shadowOf(apps).nextStartedActivityForResult.intent
        assertEquals(RecoverMessagesChatsActivity::class.java.name, chatsIntent.component!!.className)

        // Chats: newest first; the group is named by its conversation title.
        val chats = Robolectric.buildActivity(RecoverMessagesChatsActivity::class.java, chatsIntent).setup().get()
        val chatList = chats.requireViewById<RecyclerView>(R.id.recycler_view)
        awaitUi { chatList.adapter!!.itemCount == 2 }
        // The group's hour-11 message is newer than Ann's hour-9 one, so the group comes first,
        // named "Team".
        assertEquals("Team", ItemCardBinding.bind(chatList.rowView(0)).priceText.text)
        // Ann's row shows her latest message text.
        assertEquals("See you at noon", ItemCardBinding.bind(chatList.rowView(1)).titleText.text)

        // Opens the "Team" chat.
        clickAfterThrottle(chatList.rowView(0))
        val chatIntent: Intent = shadowOf(chats).nextStartedActivityForResult.intent
        assertEquals(RecoverMessagesDetailChatActivity::class.java.name, chatIntent.component!!.className)

        // The chat: a date section, then Bob's message.
        val chat = Robolectric.buildActivity(RecoverMessagesDetailChatActivity::class.java, chatIntent).setup().get()
        val messages = chat.requireViewById<RecyclerView>(R.id.list_recycler_view)
        // One date section plus Bob's single message.
        awaitUi { messages.adapter!!.itemCount == 2 }
        val message = ItemHeaderBinding.bind(messages.rowView(1))
        // In a message row the subtitle holds the sender and the title holds the text.
        assertEquals("Bob", message.subtitle.text)
        assertEquals("Running late", message.title.text.toString())
    }
}
