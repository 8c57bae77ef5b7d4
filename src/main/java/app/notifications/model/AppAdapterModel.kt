/*
 * Per-app row data: name, package, icon, and notification and chat counts.
 */
package app.notifications.model

data class AppAdapterModel(
    val appName: String?,
    val appPackageName: String,
    val appIcon: Int?,
    val totalNotifications: Int,
    val totalChats: Int
)
