package data.notification

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.entity.AppEntity
import app.entity.NotificationEntity
import app.notifications.model.AppWithNotificationModel
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {

    @Insert
    suspend fun insertApps(entity: List<AppEntity>)

    @Insert
    suspend fun insertNotification(entity: NotificationEntity)

    @Query("DELETE FROM notificationentity WHERE uid = :uid")
    fun deleteNotification(uid: Long)

    @Transaction
    @Query("SELECT * FROM appentity")
    fun getAppsWithNotifications(): Flow<List<AppWithNotificationModel>>

    @Query("SELECT * FROM notificationentity WHERE packageName=:packageName ORDER BY chatName asc")
    fun getNotificationsForApp(packageName: String): Flow<List<NotificationEntity>>

    @Query("SELECT * FROM notificationentity WHERE packageName=:packageName AND chatName=:chatName ORDER BY time desc")
    fun getNotificationsForChat(packageName: String, chatName: String): Flow<List<NotificationEntity>>
}
