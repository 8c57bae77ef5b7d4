/*
 * Lets the user pick between two channels: the first card runs onTelegramSelected, the second
 * onWhatsAppSelected, and each then dismisses the dialog. The plain button dismisses without a
 * choice. Both callbacks default to no-ops.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import app.database.setOnSingleClickListener
import ui.binding.CardPairBinding

class ShareChannelDialog(
    private val onTelegramSelected: () -> Unit = {},
    private val onWhatsAppSelected: () -> Unit = {}
) : DialogFragment(), DialogMarker {

    private var binding: CardPairBinding? = null
    // Throws IllegalStateException when read outside the span from onCreateDialog to
    // onDestroyView.
    private val safeBinding get() = checkNotNull(binding)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = CardPairBinding.inflate(layoutInflater)

        safeBinding.button.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }
        safeBinding.firstCard.setOnSingleClickListener {
            onTelegramSelected()
            dismissAllowingStateLoss()
        }
        safeBinding.secondCard.setOnSingleClickListener {
            onWhatsAppSelected()
            dismissAllowingStateLoss()
        }

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_DialogFragment)
            .setView(safeBinding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After binding is cleared, any later read of safeBinding throws.
        binding = null
    }

    // Back press or outside touch closes the dialog without invoking either callback.
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }
}
