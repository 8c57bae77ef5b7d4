/*
 * Shows a layout whose one button dismisses the dialog, and reports every dismissal through the
 * onDismissed callback given to the constructor.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import app.database.setOnSingleClickListener
import ui.binding.ActionRowBinding

/**
 * Dialog with a single button that dismisses it; [onDismissed] runs whenever the dialog is dismissed.
 */
class MessageDialog(
    private val onDismissed: () -> Unit = {}
) : DialogFragment(), DialogMarker {

    private var binding: ActionRowBinding? = null
    // Throws IllegalStateException if read before onCreateDialog or after onDestroyView clears
    // binding.
    private val safeBinding get() = checkNotNull(binding)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = ActionRowBinding.inflate(layoutInflater)
        
        // Setup button click
        safeBinding.button.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }

        // Create and return the dialog
        return AlertDialog
            .Builder(requireContext(), R.style.AppTheme_DialogFragment)
            .setView(safeBinding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the fragment's view is destroyed.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super.onDismiss, for the button as well as for the back press and outside
        // touch enabled in onStart.
        onDismissed()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }
}
