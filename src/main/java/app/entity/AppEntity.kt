package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A messenger whose notifications are kept; one row per package. */
@Entity
data class AppEntity(
    @PrimaryKey val packageName: String,
    val name: String?
)
