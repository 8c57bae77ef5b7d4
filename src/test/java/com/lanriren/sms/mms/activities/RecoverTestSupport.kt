package com.lanriren.sms.mms.activities

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseHelper
import app.entity.NotificationEntity
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (with its clock) until [done] holds; Room works on its own threads. */
fun awaitUi(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Local time of [day] January 2024 at [hour]:00. */
fun jan2024(day: Int, hour: Int): Long =
    Calendar.getInstance().apply { clear(); set(2024, Calendar.JANUARY, day, hour, 0) }.timeInMillis

fun storeMessage(chat: String, sender: String, text: String, time: Long, pkg: String = "com.whatsapp") = runBlocking {
    DatabaseHelper.saveNotification(NotificationEntity(0, pkg, false, chat, sender, text, time))
}

/** Clicks once the throttled click listeners' interval has passed. */
fun clickAfterThrottle(view: android.view.View) {
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    view.performClick()
}

/** The view of row [position], scrolled into view and laid out. */
fun RecyclerView.rowView(position: Int): android.view.View {
    if (findViewHolderForAdapterPosition(position) == null) scrollToPosition(position)
    awaitUi { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}
