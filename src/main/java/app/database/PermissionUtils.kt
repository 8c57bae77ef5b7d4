/*
 * A static facade over three things: a private SharedPreferences file, a PremiumHelper singleton,
 * and an in-memory pending bitmask. Every preference and resource lookup goes through the
 * application that PremiumHelper holds, so PremiumHelper must be initialized before any call.
 * Before the app is left (settings, a chooser, a link, the permission dialog), each path calls
 * ignoreNextAppStart so the return shows no app-open ad. The bitmask records that a navigation is
 * pending: it is set before the user leaves and reset when they come back.
 */
package app.database

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lanriren.sms.mms.R
import com.zipoapps.premiumhelper.PremiumHelper

/**
 * The app's preferences, premium, sharing and navigation hooks. Preferences live in the app's own
 * SharedPreferences; premium, the offering, interstitials, analytics and the rate and support
 * dialogs are PremiumHelper's.
 */
object PermissionUtils {
    /**
     * Event names passed to logEvent, plus one preference key for markSeen and getBoolean; callers
     * share them so the names stay identical.
     */
    const val EVENT_BACKUP_CLICK = "backup_click"
    const val EVENT_BACKUP_DONE = "backup_done"
    const val EVENT_DIRECT_CHAT = "direct_chat"
    const val EVENT_DIRECT_CHAT_TG = "direct_chat_tg"
    const val EVENT_INTRO_SCREEN_PREFIX = "intro_screen_"
    const val EVENT_RECOVER_MESSAGES = "recover_messages"
    const val EVENT_WEB_VIEW = "web_view"
    const val EVENT_WEB_VIEW_TG = "web_view_tg"
    const val KEY_HAS_SEEN_WHATS_WEB = "has_seen_whats_web"
    const val WEB_SCREEN = "web_screen"

    /** The pending state while the user is outside the app (system settings, another app). */
    const val pendingFlag = 1

    /**
     * KEY_HELP_DISMISSED is written by the close callback in showHelp. REQUEST_STORAGE is the code
     * the activity's onRequestPermissionsResult receives.
     */
    private const val PREFS_NAME = "recover_sms_prefs"
    private const val KEY_HELP_DISMISSED = "help_dismissed"
    private const val KEY_PENDING_PERMISSION = "pending_permission_request"
    private const val REQUEST_STORAGE = 1001

    /**
     * Lives only in memory, so it is back to 0 in a new process.
     */
    private var pendingState = 0

    /**
     * Read on every access rather than cached, so it fails if PremiumHelper has no instance yet.
     */
    private val context: Context get() = PremiumHelper.getInstance().application

    /**
     * Fetched on every access; apply() updates the in-memory copy at once, so a get right after a
     * put already sees the new value.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ── preferences ───────────────────────────────────────────────────

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    @JvmStatic
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    /**
     * The elvis gives a non-null type; a missing key returns default either way.
     */
    @JvmStatic
    fun getStringPref(key: String, default: String): String = getString(key, default) ?: default

    /**
     * Pairs with getBoolean(key, false) to show something only once.
     */
    @JvmStatic
    fun markSeen(key: String) = putBoolean(key, true)

    // ── analytics ─────────────────────────────────────────────────────

    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, bundle: Bundle? = null) =
        PremiumHelper.getInstance().analytics.logEvent(name, bundle)

    /**
     * Logs "screen_view" with the screen name under the bundle key "screen".
     */
    @JvmStatic
    fun recordScreen(screen: String) = logEvent("screen_view", Bundle().apply { putString("screen", screen) })

    // ── premium ───────────────────────────────────────────────────────

    @JvmStatic
    fun isPremium(): Boolean = PremiumHelper.getInstance().isPremium()

    /** Premium removes the ads. */
    @JvmStatic
    fun isAdsRemoved(): Boolean = isPremium()

    @JvmStatic
    fun showPremiumOffering(activity: Activity, source: String) =
        PremiumHelper.getInstance().showPremiumOffering(activity, source)

    /** The interstitial when leaving a screen; [onDone] runs once it is closed (or none showed). */
    @JvmStatic
    fun showExitAd(activity: Activity, onDone: (() -> Unit)?) =
        PremiumHelper.getInstance().showInterstitialAd(activity, onDone)

    /** The interstitial [delayMillis] from now. */
    @JvmStatic
    fun showInterstitialDelayed(activity: Activity, delayMillis: Long) =
        PremiumHelper.getInstance().showInterstitialAdDelayed(activity, delayMillis, null)

    // ── navigation hooks ──────────────────────────────────────────────

    @JvmStatic
    fun onIntroFinished() = PremiumHelper.getInstance().setIntroComplete()

    /** Back from a screen opened after [prepareForNavigation]: the state is cleared, then the interstitial. */
    @JvmStatic
    fun clearPending(activity: Activity, onDone: (() -> Unit)?) {
        // Reset before the ad, so the state is already 0 while the interstitial shows and when
        // onDone runs.
        clearPendingState()
        showExitAd(activity, onDone)
    }

    @JvmStatic
    fun prepareForNavigation(activity: Activity) = setPendingState(pendingFlag)

    /** Before opening another app: coming back shows no app-open ad. */
    @JvmStatic
    fun beforeExternalLaunch(activity: Activity, delayMillis: Long) {
        // With pendingFlag this also asks PremiumHelper to skip the next app start.
        setPendingState(pendingFlag)
        PremiumHelper.getInstance().ignoreNextAppStart()
    }

    /**
     * Clears every bit, not only pendingFlag.
     */
    @JvmStatic
    fun afterExternalLaunch() = clearPendingState()

    @JvmStatic
    fun onPermissionSettingsOpened() = logEvent("permission_settings_opened")

    @JvmStatic
    fun setPendingState(flag: Int) {
        // OR lets bits accumulate; repeating the same flag leaves the value unchanged, e.g. 0 or 1
        // = 1, then 1 or 1 = 1.
        pendingState = pendingState or flag
        // `and` binds tighter than `!=`, so this tests (flag and 1) != 0. Flag 3 gives 1 and
        // triggers the skip; flag 2 gives 0 and does not.
        if (flag and pendingFlag != 0) PremiumHelper.getInstance().ignoreNextAppStart()
    }

    @JvmStatic
    fun clearPendingState() {
        pendingState = 0
    }

    // ── help ──────────────────────────────────────────────────────────

    /** The help dialog; once closed, the help button stays hidden. */
    @JvmStatic
    fun showHelp(activity: FragmentActivity, screen: String) {
        // The event name embeds the screen, e.g. "help_main" for screen "main".
        logEvent("help_$screen")
        // The callback stores the flag that isHelpDismissed reads.
        DialogLauncher.showInformDialog(activity.supportFragmentManager) { putBoolean(KEY_HELP_DISMISSED, true) }
    }

    @JvmStatic
    fun isHelpDismissed(): Boolean = getBoolean(KEY_HELP_DISMISSED, false)

    // ── storage permission ────────────────────────────────────────────

    /** Android 10 and later share and pick files without a storage permission. */
    @JvmStatic
    fun hasStoragePermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Short-circuits, so isExternalStorageManager, which exists only from Android 11, is never
     * called below it. Earlier versions always return false.
     */
    @JvmStatic
    fun hasAllFilesAccess(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()

    /** Asks for the storage permission; [reason] is kept until [clearPermissionRequest]. */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, reason: String) {
        // Stored in preferences, so the reason outlives the activity until clearPermissionRequest
        // removes it.
        putString(KEY_PENDING_PERMISSION, reason)
        PremiumHelper.getInstance().ignoreNextAppStart()
        // The answer arrives asynchronously in the activity's onRequestPermissionsResult, tagged
        // with REQUEST_STORAGE.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
    }

    /**
     * Putting null in SharedPreferences removes the key, so later reads return the caller's
     * default.
     */
    @JvmStatic
    fun clearPermissionRequest(activity: Activity) = putString(KEY_PENDING_PERMISSION, null)

    /** Before a system picker or chooser: coming back shows no app-open ad. */
    @JvmStatic
    fun ignoreNextAppStart() = PremiumHelper.getInstance().ignoreNextAppStart()

    // ── rate, share, links, support ───────────────────────────────────

    /** The rate dialog (views.RateUsCustomView). */
    @JvmStatic
    fun rateApp(activity: FragmentActivity) =
        PremiumHelper.getInstance().showRateDialog(activity.supportFragmentManager, R.layout.core_rate_dialog)

    @JvmStatic
    fun shareApp(activity: Activity) {
        // The message resource is formatted with two arguments: the app name, then the package
        // name.
        val text = activity.getString(R.string.core_share_app_message, activity.getString(R.string.app_name), activity.packageName)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // Called before startActivity, so the skip is already in place when the user returns from
        // the chooser.
        ignoreNextAppStart()
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * A URL made only of spaces counts as blank, which disables the button just like an empty one.
     */
    @JvmStatic
    fun isPrivacyButtonEnabled(): Boolean = context.getString(R.string.core_privacy_url).isNotBlank()

    @JvmStatic
    fun openPrivacy(activity: Activity) = openUrl(activity, activity.getString(R.string.core_privacy_url))

    @JvmStatic
    fun openTerms(activity: Activity) = openUrl(activity, activity.getString(R.string.core_terms_url))

    @JvmStatic
    fun openMoreApps(activity: Activity) = openUrl(activity, activity.getString(R.string.core_more_apps_url))

    /**
     * Passes both support addresses; PremiumHelper chooses between them.
     */
    @JvmStatic
    fun showSupportDialog(fragmentManager: FragmentManager) = PremiumHelper.getInstance().showSupportDialog(
        fragmentManager, context.getString(R.string.support_email), context.getString(R.string.support_email_vip)
    )

    /**
     * If no app can view the URL, startActivity throws ActivityNotFoundException to the caller.
     */
    private fun openUrl(activity: Activity, url: String) {
        ignoreNextAppStart()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
