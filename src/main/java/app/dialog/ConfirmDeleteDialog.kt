package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import com.google.android.material.button.MaterialButton

/**
 * Title, button label and callback come from setters called before showing. An unset title or
 * label falls back to a string resource. With no callback, confirming only closes the dialog.
 */
class ConfirmDeleteDialog : DialogFragment(), DialogMarker {
    private var callBack: ConfirmListener? = null

    fun setCallBack(callBack: ConfirmListener) {
        this.callBack = callBack
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    private var title: String? = null
    private var deleteBtnTitle: String? = null

    fun setDeleteBtnTitle(deleteBtnTitle: String) {
        this.deleteBtnTitle = deleteBtnTitle
    }

    fun setNewTitle(newTitle: String) {
        title = newTitle
    }

    /**
     * Create the AlertDialog with the provided style and inflated layout for displaying a delete confirmation dialog.
     *
     * Initializes the dialog view, binds UI elements (title and action buttons) by calling bindViews, and constructs
     * the AlertDialog using the Activity context.
     *
     * @param savedInstanceState If non-null, this is previous saved state from which the dialog may be re-created
     * @return The fully configured AlertDialog instance.
     * @throws IllegalStateException if the fragment is not currently attached to an Activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment is not attached to an Activity.
        // requireActivity below would throw in the same case.
        val builder = AlertDialog.Builder(activity ?: throw IllegalStateException("Activity cannot be null"), R.style.AppTheme_DialogFragment)
        val inflater = requireActivity().layoutInflater
        // There is no parent view here, so the root's XML layout params are not applied. The
        // AlertDialog supplies the container.
        val dialogView = inflater.inflate(R.layout.confirmdelete, null)
        bindViews(dialogView)
        builder.setView(dialogView)
        return builder.create()
    }

    /**
     * Binds views in the dialog layout and assigns click listeners.
     *
     * Sets the dialog title (using the provided title or the default resource string) and configures
     * the delete button's text and click behavior (triggers the confirmation callback and dismisses the dialog).
     * The cancel button is wired to dismiss the dialog.
     */
    private fun bindViews(dialogView: View?) {
        // Each view lookup may fail independently. A missing id skips that part and does not
        // crash, so a button can be left without a listener.
        if (dialogView != null) {
            val messageText: TextView? = dialogView.findViewById(R.id.dialogErrorTextView)
            if (messageText != null) {
                // A null title shows text_confirm_delete.
                messageText.setText(if (title != null) title else getString(R.string.text_confirm_delete))
            }
            val confirmButton = dialogView.findViewById<MaterialButton>(R.id.confirmDeleteButton)
            if (confirmButton != null) {
                // A null label shows text_delete.
                confirmButton.text = if (deleteBtnTitle != null) deleteBtnTitle else getString(R.string.text_delete)
                confirmButton.setOnClickListener { v: View ->
                    this.onConfirmClick(
                        v
                    )
                }
            }
            val cancelButton = dialogView.findViewById<MaterialButton>(R.id.CancelButton)
            if (cancelButton != null) {
                cancelButton.setOnClickListener { v: View? ->
                    this.onCancelClick(
                        v
                    )
                }
            }
        }
    }

    /**
     * Called when the Cancel button is clicked. Dismisses the dialog without performing any action.
     *
     * @param v The view that was clicked (the cancel button).
     */
    private fun onCancelClick(v: View?) {
        this.dismissAllowingStateLoss()
    }

    /**
     * Handle a click on the confirm button: invoke the confirmation callback if set and dismiss the dialog.
     *
     * @param v The confirm view that was clicked.
     */
    private fun onConfirmClick(v: View?) {
        if (callBack != null) {
            // The callback fires before the dismissal, while the dialog is still attached.
            callBack!!.onConfirm()
        }
        this.dismissAllowingStateLoss()
    }

    /**
     * Make the dialog cancelable, also by touching outside it, and return the default view.
     *
     * @param savedInstanceState If non-null, this fragment is being re-created from a previous saved state.
     * @return The view created by the superclass.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates the dialog before onCreateView, so dialog is already set here.
        // Both back press and an outside touch can cancel it.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
