/*
 * Notifications screen state: query, list items, the showNoItems flag, and the fromCalendar flag.
 */
package app.notifications.model

import app.notifications.data.NotificationsAdapterModel

data class NotificationsState(
    val query: String?,
    val items: List<NotificationsAdapterModel>,
    val showNoItems: Boolean,
    val fromCalendar: Boolean
)
