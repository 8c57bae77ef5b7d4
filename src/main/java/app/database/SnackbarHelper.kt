/*
 * Shows a Snackbar whose stock content is swapped for the inflated customSnackbar layout, which
 * holds the message and an optional icon. The bar is made with empty text and a transparent
 * background. Its children are then replaced by the custom view, and its layout params get 12dp
 * margins and full width before show.
 */
package app.database

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanriren.sms.mms.R
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    fun showSnackbar(
        parent: View,               // Usually activity/fragment root view
        anchorView: View? = null,   // Optional anchor like FAB
        iconRes: Int? = null,
        message: String,
        duration: Int = Snackbar.LENGTH_SHORT
    ) {
        // The text is empty because the message is put in the custom view instead.
        Snackbar.make(parent, "", duration)
            .apply {
                anchorView?.let { setAnchorView(it) }
            }.apply {
                val snackbarView = view
                // With a transparent bar, only the custom layout's own drawing is visible.
                snackbarView.setBackgroundColor(Color.TRANSPARENT)

                // Hide default text
                val snackbarTextId = com.google.android.material.R.id.snackbar_text

                snackbarView.findViewById<TextView>(snackbarTextId)?.apply {
                    setText("")
                    visibility = View.INVISIBLE
                }

                // Inflate custom layout
                val customView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.customSnackbar, null)
                customView.findViewById<TextView>(R.id.snackbarMessage)?.text = message
                // With no iconRes the icon is GONE, so it takes no space in the row.
                if (iconRes != null) {
                    customView.findViewById<ImageView>(R.id.snackbarIcon)?.setImageResource(iconRes)
                    customView.findViewById<ImageView>(R.id.snackbarIcon)?.visibility = View.VISIBLE
                } else {
                    customView.findViewById<ImageView>(R.id.snackbarIcon)?.visibility = View.GONE
                }

                // Add to Snackbar root
                snackbarView.let {
                    (it as? ViewGroup)?.apply {
                        // removeAllViews drops the stock text and action. If the Snackbar view is
                        // not a ViewGroup, this block is skipped and the custom view is never
                        // attached.
                        removeAllViews()
                        addView(customView)
                    }
                }

                // Set layout params
                // A CoordinatorLayout parent gives its own params; only a FrameLayout's take gravity.
                with(snackbarView.layoutParams as ViewGroup.MarginLayoutParams) {
                    (this as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
                    // Converts 12dp to pixels, truncating toward zero; at density 2.0 the margin
                    // on each side is 24 px.
                    val margin = (parent.resources.displayMetrics.density * 12).toInt()
                    setMargins(margin, margin, margin, margin)
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                }
                // Setting the same params object again makes the view request a new layout, so the
                // changed margins and width take effect.
                snackbarView.layoutParams = snackbarView.layoutParams
            }.show()
    }

}
