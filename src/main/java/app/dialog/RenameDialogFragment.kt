package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R

/**
 * Asks for a new name for a backup. The field starts with the name given to [setCurrentName];
 * the listener gets the typed name, or the cancel.
 */
class RenameDialogFragment : DialogFragment() {

    interface RenameListener {
        fun onRenamed(newName: String)
        fun onCancelled()
    }

    private var currentName: String = ""
    private var listener: RenameListener? = null

    fun setCurrentName(name: String) {
        currentName = name
    }

    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val field = EditText(requireContext()).apply {
            id = android.R.id.edit
            setSingleLine()
            setText(currentName)
            selectAll()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.menu_rename)
            .setView(field)
            .setPositiveButton(R.string.defaultMainButtonTitle) { _, _ ->
                listener?.onRenamed(field.text.toString())
            }
            .setNegativeButton(R.string.defaultCancelButtonTitle) { _, _ -> listener?.onCancelled() }
            .create()
    }
}
