package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One caught notification. A uid of 0 lets the database assign the next id. */
@Entity
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true) val uid: Long = 0,
    val packageName: String?,
    val isGroup: Boolean,
    val chatName: String?,
    val senderName: String?,
    val description: String?,
    val time: Long?
)
