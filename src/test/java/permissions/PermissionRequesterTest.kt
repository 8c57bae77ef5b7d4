/*
 * Tests PermissionRequester for READ_SMS. The helper builds an activity, attaches a requester
 * whose three callbacks append strings to one shared list, and then starts the activity. answer
 * plays the system dialog's part by replaying the last request's code into
 * onRequestPermissionsResult. Each test checks the list's exact contents and order.
 */
package permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {
    private val sms = Manifest.permission.READ_SMS
    /**
     * Each test gets a new instance, so the list starts empty. In the denial test both requesters
     * append to it, so the second assertion also contains the first result.
     */
    private val results = mutableListOf<String>()

    /** A started activity with the SMS requester, created before the start as the screens do. */
    private fun requesterOnNewActivity(): Pair<ComponentActivity, PermissionRequester> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        val requester = PermissionRequester.createPermissionRequester(controller.get())
            .onGranted { results += "granted" }
            .onDenied { _, denied -> results += "denied $denied" }
            .onPermanentlyDenied { _, denied -> results += "permanently denied $denied" }
        return controller.setup().get() to requester
    }

    /** Answers the system dialog the last request opened. */
    private fun ComponentActivity.answer(result: Int) {
        // Only READ_SMS may have been asked for; any other permission fails the assertion.
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(sms), request.requestedPermissions.toList())
        // Granting in the application's shadow lets the later isGranted and hasPermission checks
        // see the result. A denial leaves the permission ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(application).grantPermissions(sms)
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantedRequestRunsOnGranted() {
        val (activity, requester) = requesterOnNewActivity()
        assertFalse(requester.isGranted())
        requester.request()
        // Asking alone runs no callback; one runs only once answer delivers the result.
        assertEquals(emptyList<String>(), results)

        activity.answer(PackageManager.PERMISSION_GRANTED)

        assertEquals(listOf("granted"), results)
        assertTrue(PermissionRequester.hasPermission(activity))
        // Once held, a request runs onGranted without asking.
        requester.request()
        assertEquals(listOf("granted", "granted"), results)
    }

    @Test
    fun deniedRequestRunsOnDeniedOrWhenNotAskedAgainOnPermanentlyDenied() {
        val (activity, requester) = requesterOnNewActivity()
        // With rationale shown as true, a denial counts as one the user can be asked again about,
        // so only onDenied runs.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(sms, true)
        requester.request()
        activity.answer(PackageManager.PERMISSION_DENIED)
        // The denied permissions are printed as a list, so one permission gives "denied [$sms]".
        assertEquals(listOf("denied [$sms]"), results)

        val (otherActivity, otherRequester) = requesterOnNewActivity()
        // With rationale false after a denial, the same answer goes to onPermanentlyDenied
        // instead.
        shadowOf(otherActivity.packageManager).setShouldShowRequestPermissionRationale(sms, false)
        otherRequester.request()
        otherActivity.answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("denied [$sms]", "permanently denied [$sms]"), results)
        assertFalse(otherRequester.isGranted())
    }
}
