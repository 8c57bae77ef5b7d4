/*
 * One chat row: app, chat name, last message preview with its time, and its messages.
 */
package app.notifications.model

data class ChatAdapterModel(
    val appPackageName: String,
    val appIcon: Int?,
    val chatName: String,
    val lastMessageText: String,
    val lastMessageTime: Long?,
    val lastMessageTimeString: String,
    val allMessages: List<NotificationModel>,
)
