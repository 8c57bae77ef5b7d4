/*
 * Offers two cards, the first running onReloadClick and the second onResetClick, each then
 * dismissing the dialog, plus a button that only dismisses it. Both callbacks default to doing
 * nothing.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import app.database.setOnSingleClickListener
import ui.binding.CardListItemBinding

class ReloadResetDialog(
    private val onReloadClick: () -> Unit = {},
    private val onResetClick: () -> Unit = {}
) : DialogFragment(), DialogMarker {

    private var binding: CardListItemBinding? = null
    // Throws IllegalStateException when read outside the span from onCreateDialog to
    // onDestroyView.
    private val safeBinding get() = checkNotNull(binding)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = CardListItemBinding.inflate(layoutInflater)

        safeBinding.button.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
        safeBinding.firstCard.setOnSingleClickListener {
            // The callback runs before dismissAllowingStateLoss is requested.
            onReloadClick()
            dismissAllowingStateLoss()
        }
        safeBinding.secondCard.setOnSingleClickListener {
            onResetClick()
            dismissAllowingStateLoss()
        }

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_DialogFragment)
            .setView(safeBinding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Back press and outside touch also close the dialog, without calling either callback.
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }
}
