// Stand-in for PremiumHelper's support contact helper (not served by any registry): sends the
// support e-mail through the device's e-mail app.
package support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zipoapps.premiumhelper.PremiumHelper

class SupportContact {
    companion object {
        /** Opens an e-mail to [email], or to [vipEmail] for premium users. */
        @JvmStatic
        fun sendEmail(activity: Activity, email: String, vipEmail: String) {
            val to = if (PremiumHelper.getInstance().isPremium()) vipEmail else email
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
                .putExtra(Intent.EXTRA_SUBJECT, activity.applicationInfo.loadLabel(activity.packageManager).toString())
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
