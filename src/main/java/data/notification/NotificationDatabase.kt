package data.notification

import androidx.room.Database
import androidx.room.RoomDatabase
import app.entity.AppEntity
import app.entity.NotificationEntity

/** The caught notifications and the apps they belong to. Room finds NotificationDatabase_Impl. */
@Database(entities = [AppEntity::class, NotificationEntity::class], version = 1, exportSchema = false)
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        const val NAME = "notifications_db"
    }
}
