/*
 * Shows a dialog whose title is the description set by the caller, or a string resource when none
 * was set, and whose body is a resource message with chosen phrases colored in the accent color
 * and, on API 28 and above, set in a bold font. setDescription has to be called before the dialog
 * is created, because onCreateDialog reads description once while building the text. The one
 * button only dismisses.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import app.database.setOnSingleClickListener
import ui.binding.TextButtonsBinding

/**
 * Dialog with a title and a message in which some phrases are highlighted.
 */
class HighlightInfoDialog : DialogFragment(), DialogMarker {

    private var binding: TextButtonsBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateDialog or after onDestroyView has
     * cleared binding.
     */
    private val safeBinding get() = checkNotNull(binding)

    private var description: String? = null

    fun setDescription(newDescription: String) {
        description = newDescription
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = TextButtonsBinding.inflate(layoutInflater)
        safeBinding.actionButton.setOnSingleClickListener {
            dismissAllowingStateLoss()
        }

        applyHighlightStyling()

        return AlertDialog.Builder(requireContext(), R.style.AppTheme_DialogFragment)
            .setView(safeBinding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Sets the title and colors (and on API 28+ also sets the font of) each occurrence of the highlighted phrases in the message.
     */
    private fun applyHighlightStyling() {
        safeBinding.titleText.text = description ?: getString(R.string.username_highlight_short)

        val message = getString(R.string.highlight_info_message)
        val spannable = SpannableString(message)
        val accentColor = ContextCompat.getColor(requireContext(), R.color.accent)
        // A null typeface skips only the font span; the color span is still applied.
        val typeface = ResourcesCompat.getFont(requireContext(), R.font.satoshi_bold)
        
        // Highlight specific phrases
        listOf(
            getString(R.string.profile_handles_visible_to_everyone),
            getString(R.string.highlight_info_second_paragraph)
        )
            .filter { it.isNotBlank() }
            .forEach { phrase ->
                var startIndex = message.indexOf(phrase)
                // Blank phrases are filtered out above because indexOf of an empty string returns
                // the search start, so this loop would never reach -1.
                while (startIndex != -1) {
                    val endIndex = startIndex + phrase.length
                    spannable.setSpan(
                        ForegroundColorSpan(accentColor),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The TypefaceSpan constructor that takes a Typeface exists only from API 28,
                    // so older devices get only the color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && typeface != null) {
                        spannable.setSpan(
                            TypefaceSpan(typeface),
                            startIndex,
                            endIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The search resumes at endIndex, so matches never overlap: phrase "ab" in "ab
                    // ab" is found at 0, then at 3, then -1 ends the loop.
                    startIndex = message.indexOf(phrase, endIndex)
                }
            }

        safeBinding.subtitleText.text = spannable
    }

}
