package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * One runtime permission request over the activity-result API. Create it before the activity is
 * started (as a field or in onCreate). [request] asks for the permissions that are missing: when
 * all are held, onGranted runs at once; after the answer, onGranted runs if all were granted,
 * otherwise onDenied, or onPermanentlyDenied when the system would not ask again. The first time the
 * system wants a rationale shown, withRationale's action runs instead of the request.
 */
class PermissionRequester(
    private val activity: ComponentActivity,
    private val permissions: Array<String>,
) {
    fun interface Action {
        fun invoke(requester: PermissionRequester)
    }

    fun interface DeniedAction {
        fun invoke(requester: PermissionRequester, denied: List<String>)
    }

    private var onGranted: Action? = null
    private var onRationale: Action? = null
    private var onDenied: DeniedAction? = null
    private var onPermanentlyDenied: DeniedAction? = null
    private var rationaleShown = false

    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result -> onResult(result) }

    fun onGranted(action: Action) = apply { onGranted = action }

    fun withRationale(action: Action) = apply { onRationale = action }

    fun onDenied(action: DeniedAction) = apply { onDenied = action }

    fun onPermanentlyDenied(action: DeniedAction) = apply { onPermanentlyDenied = action }

    fun isGranted(): Boolean = permissions.all { hasPermission(activity, it) }

    fun request() {
        val missing = permissions.filterNot { hasPermission(activity, it) }
        when {
            missing.isEmpty() -> onGranted?.invoke(this)
            !rationaleShown && onRationale != null &&
                missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> {
                rationaleShown = true
                onRationale?.invoke(this)
            }
            else -> launcher.launch(missing.toTypedArray())
        }
    }

    private fun onResult(result: Map<String, Boolean>) {
        val denied = result.filterValues { !it }.keys.toList()
        when {
            denied.isEmpty() && isGranted() -> onGranted?.invoke(this)
            denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                onPermanentlyDenied?.invoke(this, denied)
            else -> onDenied?.invoke(this, denied)
        }
    }

    companion object {
        /** The requester for reading the device's SMS (backup and restore). */
        @JvmStatic
        fun createPermissionRequester(activity: ComponentActivity) =
            PermissionRequester(activity, arrayOf(Manifest.permission.READ_SMS))

        /** Whether [permission] (by default: reading SMS) is held. */
        @JvmStatic
        @JvmOverloads
        fun hasPermission(context: Context, permission: String = Manifest.permission.READ_SMS): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
