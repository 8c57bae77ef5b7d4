package app.ui

import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.database.SnackbarHelper
import app.database.hideKeyboard

open class SnackbarActivity : AppCompatActivity() {
    /**
     * Both views are passed on, so the snackbar is anchored.
     */
    fun showSnackbar(parentView: View, anchorView: View, message: String) {
        SnackbarHelper.showSnackbar(
            parent = parentView,
            anchorView= anchorView ,
            message = message
        )
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Only ACTION_DOWN is checked. The keyboard hides when the press lands outside the focused
     * field's visible rectangle. The event always reaches super, so the tap still reaches its
     * target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val outRect = android.graphics.Rect()
                view.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            closeActivity()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

