package app.notifications.data

/** Partial-bind payloads of NotificationsAdapter. */
sealed class NotificationPayload {
    /** Only the search highlight of a message changed. */
    data object NotificationChangePayload : NotificationPayload()
}
