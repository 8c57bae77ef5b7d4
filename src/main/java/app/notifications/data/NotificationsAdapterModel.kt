package app.notifications.data

import app.notifications.model.NotificationModel
import app.notifications.model.NotificationModelUiState
import app.notifications.model.SectionModel

/** A row of a chat's message list: a date header or a message with its search highlight state. */
sealed class NotificationsAdapterModel {
    data class Section(val model: SectionModel) : NotificationsAdapterModel()

    data class Notification(
        val model: NotificationModel,
        val uiState: NotificationModelUiState
    ) : NotificationsAdapterModel()
}
