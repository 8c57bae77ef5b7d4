/*
 * Shows a confirm-or-cancel dialog with a title, a description, an optional icon and two buttons.
 * Callers fill it in through the setters, and must do so before the dialog is created, because
 * onCreateDialog reads those fields once when bindViews fills the inflated layout. Button clicks
 * go only to the ActionCallback. onCreateView then lets outside touches and the back press close
 * the dialog.
 */
package app.dialog

import app.common.DialogMarker
import com.lanriren.sms.mms.R
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton

class ActionDialogFragment : DialogFragment(), DialogMarker {

    /**
     * Receives the two button clicks; the fragment holds one callback at a time, the last one
     * passed to setCallBack.
     */
    interface ActionCallback {
        fun onConfirm()
        fun onCancel()
    }

    private var callBack: ActionCallback? = null

    private var mainButtonTitle: String? = null

    private var cancelButtonTitle: String? = null

    /**
     * Null means no icon, and the image view then keeps whatever visibility the layout gives it.
     */
    private var iconId: Int? = null

    private var title: String = ""

    private var description: String = ""

    private var cancelButtonVisible: Boolean = true

    private fun bindViews(dialogView: View?) {

        dialogView?.apply {

            dialogView.findViewById<TextView>(R.id.titleText)?.apply {
                text = title
            }

            dialogView.findViewById<TextView>(R.id.descriptionText)?.apply {
                text = description
            }

            // A null label falls back to a string resource.
            dialogView.findViewById<MaterialButton>(R.id.mainButton).apply {
                this?.setOnClickListener(::onMainButtonClick)
                this?.text = mainButtonTitle ?: getString(R.string.defaultMainButtonTitle)
            }

            dialogView.findViewById<MaterialButton>(R.id.cancelButton).apply {
                this?.setOnClickListener(::onCancelButtonClick)
                this?.text = cancelButtonTitle ?: getString(R.string.defaultCancelButtonTitle)
                // GONE rather than INVISIBLE, so a hidden cancel button takes no space in the
                // layout.
                this?.visibility = if (cancelButtonVisible) View.VISIBLE else View.GONE
            }

            dialogView.findViewById<ImageView>(R.id.iconImage)?.apply {

                iconId?.let {
                    setImageResource(it)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only forwards to the callback; nothing here dismisses the dialog, and with no callback set
     * the click does nothing.
     */
    private fun onMainButtonClick(view: View) {
        callBack?.onConfirm()
    }

    private fun onCancelButtonClick(view: View) {
        callBack?.onCancel()
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setDescription(description: String) {
        this.description = description
    }

    fun setIconId(iconId: Int) {
        this.iconId = iconId
    }

    fun setCancelButtonVisible(isVisible: Boolean) {
        this.cancelButtonVisible = isVisible
    }

    fun setCallBack(callBack: ActionCallback) {
        this.callBack = callBack
    }

    fun setCancelButtonTitle(cancelBtnTitle: String) {
        cancelButtonTitle = cancelBtnTitle
    }

    fun setMainButtonTitle(mainBtnTitle: String) {
        mainButtonTitle = mainBtnTitle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return activity?.let {

            val builder: AlertDialog.Builder = AlertDialog.Builder(it, R.style.dialogTheme)

            val inflater = requireActivity().layoutInflater

            // Inflated with no parent because the AlertDialog becomes its container through
            // setView.
            val view = inflater.inflate(R.layout.actionDialog, null)

            bindViews(view)

            builder
                .setView(view)
            builder.create()

        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog from onCreateDialog already exists by this point, so these flags apply to it.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
