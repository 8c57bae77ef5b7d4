/*
 * One notification message with sender, chat, time and text. Only uid and isFromGroup cannot be
 * null.
 */
package app.notifications.model

data class NotificationModel(
    val uid: Long,
    val isFromGroup: Boolean,
    val chatName: String?,
    val senderName: String?,
    val messageTime: Long?,
    val messageTimeString: String?,
    val message: String?,
    val senderColor: Int?
)
