/*
 * Shows a dialog that cannot be cancelled, with a linear progress bar, a percentage, a count and a
 * description. Callers set the maximum and the description first. onCreateDialog inflates the
 * layout, and bindViews stores the view references. setProgress then updates the three progress
 * views through those references.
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
import com.google.android.material.progressindicator.LinearProgressIndicator

class ProgressDialogFragment : DialogFragment(), DialogMarker {

    /**
     * These view fields stay null until bindViews runs, so setProgress changes nothing on screen
     * before then.
     */
    private var progressIndicator: LinearProgressIndicator? = null

    private var percentText: TextView? = null

    private var countText: TextView? = null

    private var messageText: TextView? = null

    private var maxValue: Int = 0

    private var description: String = ""

    private fun bindViews(dialogView: View?) {

        dialogView?.apply {

            progressIndicator = dialogView.findViewById<LinearProgressIndicator>(R.id.progressIndicator)

            percentText = dialogView.findViewById<TextView>(R.id.percentText)

            countText = dialogView.findViewById<TextView>(R.id.countText)

            messageText = dialogView.findViewById<TextView>(R.id.descriptionText)?.apply {
                text = description
            }
        }
    }

    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
    }

    fun setDescription(description: String) {
        this.description = description
    }

    /**
     * For example, progress 30 with maxValue 120 shows "30/120", then 25%, and puts the bar at 30
     * of 120.
     */
    fun setProgress(progress: Int) {

        countText?.apply {
            text = "$progress/$maxValue"
        }

        // Percentage shown is capped at 100
        (progress.toFloat() / maxValue * 100).toInt().let { percentValue ->

            percentText?.apply {
                // Float division keeps the fraction before scaling. With maxValue 0, a positive
                // progress gives Infinity, which toInt turns into Int.MAX_VALUE, shown as 100%.
                // Progress 0 gives NaN, which becomes 0%.
                text = "${if (percentValue > 100) 100 else percentValue}%"
            }
        }

        progressIndicator?.apply {
            // The bar's range is the same 0 to maxValue as the count text.
            max = maxValue
            // max is set first so that the new progress is not clamped against an older, smaller
            // max.
            setProgress(progress)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return activity?.let {

            val builder: AlertDialog.Builder = AlertDialog.Builder(it, R.style.dialogTheme)

            val inflater = requireActivity().layoutInflater

            val view = inflater.inflate(R.layout.progressDialog, null)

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
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
