/*
 * Shows a single-message dialog that the user cannot close with the back press or an outside
 * touch. setMessage must run before onCreateDialog, which inflates the layout and sets the text
 * once. With no message set, a default string resource is shown. Nothing in this class closes the
 * dialog.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class MessageDialogFragment : DialogFragment(), DialogMarker {

    private var message: String? = null

    private fun bindViews(dialogView: View?) {

        dialogView?.apply {

            dialogView.findViewById<TextView>(R.id.descriptionText)?.apply {
                // The text is set only here, so a setMessage call after the dialog is built does
                // not change what is shown.
                text = message ?: getString(R.string.defaultMessage)
            }
        }
    }

    fun setMessage(message: String) {
        this.message = message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return activity?.let {

            val builder: AlertDialog.Builder = AlertDialog.Builder(it, R.style.dialogTheme)

            val inflater = requireActivity().layoutInflater

            val view = inflater.inflate(R.layout.messageDialog, null)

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

        // Both flags are off, so neither the back press nor touches outside the dialog close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
