/*
 * Pairs an app entity with its notifications. The getter returns an empty list when none were
 * given.
 */
package app.notifications.model

import app.entity.AppEntity
import app.entity.NotificationEntity

data class AppWithNotificationModel(
    val appEntity: AppEntity,
    private val notificationsList: List<NotificationEntity>?
) {
    fun getNotificationsList(): List<NotificationEntity> = notificationsList.orEmpty()
}
