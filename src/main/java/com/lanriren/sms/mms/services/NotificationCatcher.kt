package com.lanriren.sms.mms.services

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.database.DatabaseHelper
import app.database.DeviceUtils
import app.entity.NotificationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Stores every notification a supported messenger posts, so its messages can be read later even
 * if the sender deletes them.
 */
class NotificationCatcher : NotificationListenerService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (sbn == null || sbn.packageName !in DeviceUtils.getSupportedPackages()) return
        val notification = sbn.notification ?: return
        val extras = notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        // A group conversation names the chat separately; the title is then the sender.
        val conversation = extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)?.toString()
        val entity = NotificationEntity(
            packageName = sbn.packageName,
            isGroup = extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, conversation != null),
            chatName = conversation ?: title,
            senderName = title,
            description = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString(),
            time = notification.`when`
        )
        scope.launch { DatabaseHelper.saveNotification(entity) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
