/*
 * Collects stateless helpers for formatting timestamps, mapping the supported messaging package
 * names to drawables, choosing dark mode for the app and its WebViews, and managing notification
 * listener access for NotificationCatcher. isWebDarkModeEnabled reads a stored preference and
 * falls back to the system night mode. applyDarkMode then pushes the chosen boolean onto
 * WebSettings through whichever WebView feature the device supports. The listener helpers check
 * either the running services or the secure setting, and open the system settings screen pointed
 * at NotificationCatcher.
 */
package app.database

import com.lanriren.sms.mms.R
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebSettings

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.lanriren.sms.mms.services.NotificationCatcher

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DeviceUtils {
    /**
     * Formats epoch millis as 24-hour "dd/MM/yy HH:mm" in the default zone and locale, e.g. 0 in a
     * UTC zone gives "01/01/70 00:00"; each call builds its own formatter, so SimpleDateFormat,
     * which is not thread-safe, is never shared.
     */
    @JvmStatic
    fun formatDate(date: Long): String {
        val formatter = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date)
        return formatter.format(calendar.getTime())
    }

    /**
     * Takes epoch millis as text; a non-numeric string makes toLong throw NumberFormatException.
     */
    @JvmStatic
    fun formatDateString(date: String): String {
        val formatter = SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault())
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date.toLong())
        return formatter.format(calendar.getTime())
    }

    @JvmStatic
    fun getPackageIcon(packageName: String): Int {
        // Any unknown package falls back to the first drawable rather than failing.
        return when (packageName) {
            "com.whatsapp" -> R.drawable.whatsapp
            "org.telegram.messenger" -> R.drawable.telegram
            "com.viber.voip" -> R.drawable.viber
            else -> R.drawable.whatsapp
        }
    }

    @JvmStatic
    fun getSupportedPackages(): List<String> {
        // Keep this list in step with the cases in getPackageIcon.
        return listOf("com.whatsapp", "org.telegram.messenger", "com.viber.voip")
    }

    fun isWebDarkModeEnabled(context: Context): Boolean {
        // The preference defaults to "system_default", and any unrecognised stored value means
        // light; in system mode an undefined night mode also means light.
        return when (PermissionUtils.getStringPref("web_mode_view_key", "system_default")) {
            "system_default" -> {
                // Masking keeps only the night bits, so a uiMode of 0x21 (normal type, night yes)
                // masked with 0x30 yields 0x20, which is UI_MODE_NIGHT_YES.
                val currentNightMode = context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
                when (currentNightMode) {
                    Configuration.UI_MODE_NIGHT_NO -> false // Light mode
                    Configuration.UI_MODE_NIGHT_YES -> true // Dark mode
                    else -> false // Default to light mode
                }
            }
            "dark" -> true
            "light" -> false
            else -> false
        }
    }

    /**
     * Same decision as the system branch above but ignores the stored preference.
     */
    fun isSystemDarkMode(context: Context): Boolean {
        val currentNightMode = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        return when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> false // Light mode
            Configuration.UI_MODE_NIGHT_YES -> true // Dark mode
            else -> false // Default to light mode
        }
    }

    @JvmStatic
    fun isNotificationCatcherRunning(context: Context): Boolean {
        // Matches running services by class name alone; Int.MAX_VALUE requests the list without a
        // size limit.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (NotificationCatcher::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isNotificationListenerEnabled(context: Context): Boolean {
        // The setting holds flattened component names joined by colons; any entry whose package
        // equals this app's counts, whichever component it names.
        val packageName: String = context.getPackageName()
        val flat: String? = Settings.Secure.getString(
            context.getContentResolver(),
            "enabled_notification_listeners"
        )
        if (!TextUtils.isEmpty(flat)) {
            // dropLastWhile removes empty pieces left by a trailing colon; entries that fail to
            // parse are skipped, and a null or empty setting gives false.
            val names: Array<String> = flat!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (i in names.indices) {
                val cn: ComponentName? = ComponentName.unflattenFromString(names[i])
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun openNotificationListenerSettings(context: Context) {
        // The "package/class" key goes both into the extras and into a nested bundle so the
        // settings screen can point at NotificationCatcher.
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        val showArgs: Bundle = Bundle()
        val componentName: String? = context.getPackageName() + "/" + NotificationCatcher::class.java.getName()
        showArgs.putString(":settings:fragment_args_key", componentName)
        intent.putExtra(":settings:fragment_args_key", componentName)
        intent.putExtra(":settings:show_fragment_args", showArgs)
        context.startActivity(intent)

        // Pending state is cleared before pendingFlag is set, so only that flag remains after the
        // screen opens.
        PermissionUtils.clearPendingState()
        PermissionUtils.setPendingState(PermissionUtils.pendingFlag)
    }

    /**
     * Does nothing when FORCE_DARK is unsupported.
     */
    private fun applyForceDark(enableDarkMode: Boolean, settings: WebSettings) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(settings, if (enableDarkMode) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
        }
    }

    /**
     * Algorithmic darkening is used only when the feature exists and the API is at least Q; an API
     * 28 device reporting the feature still takes the force-dark path.
     */
    fun applyDarkMode(enableDarkMode: Boolean, settings: WebSettings) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, enableDarkMode)
            } else {
                applyForceDark(enableDarkMode, settings)
            }
        } else {
            applyForceDark(enableDarkMode, settings)
        }
    }
}
