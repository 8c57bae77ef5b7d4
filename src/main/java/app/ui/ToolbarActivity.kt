/*
 * Gives extending activities toolbar setup and a snackbar helper, both built on framework and
 * SnackbarHelper calls. Call setupToolbar after the toolbar view exists.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.database.PermissionUtils
import app.database.SnackbarHelper
import app.database.setOnSingleClickListener
import com.lanriren.sms.mms.R
open class ToolbarActivity : AppCompatActivity() {
    fun setupToolbar(toolbar: Toolbar, removeAdsBtn: View) {
        setSupportActionBar(toolbar)
        // setSupportActionBar on the line above must run first, or supportActionBar is null and
        // these safe calls do nothing.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_up)

        // The single-click listener makes the button open the premium offering through
        // PermissionUtils.
        removeAdsBtn.setOnSingleClickListener {
            PermissionUtils.showPremiumOffering(this, "web_messaging_whatsapp")
        }
    }

    fun showMessageSnackbar(parentView: View, message: String) {
        SnackbarHelper.showSnackbar(parent = parentView, message = message)
    }

}
