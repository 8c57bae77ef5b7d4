/*
 * Gives activities that extend it a helper for showing snackbars through SnackbarHelper.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.database.SnackbarHelper

open class SnackbarActivity : AppCompatActivity() {
    /**
     * Passes both views and the message straight to SnackbarHelper, with anchorView forwarded
     * unchanged.
     */
    fun showSnackbar(parentView: View, anchorView: View, message: String) {
        SnackbarHelper.showSnackbar(
            parent = parentView,
            anchorView= anchorView ,
            message = message
        )
    }

}
