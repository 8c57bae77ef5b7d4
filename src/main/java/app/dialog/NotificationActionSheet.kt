/*
 * Presents a bottom sheet with three rows that act on one notification: copy, delete or share. The
 * caller hands in the notification and an ActionListener through the setters. Each row click
 * passes the stored notification to the matching listener method and then dismisses the sheet. The
 * view is inflated in onCreateView and its rows are wired in onViewCreated, so binding is ready
 * before bindListeners reads it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanriren.sms.mms.R
import app.common.DialogMarker
import app.notifications.model.NotificationModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.binding.FrameLinearBinding

class NotificationActionSheet : BottomSheetDialogFragment(), DialogMarker {

    interface ActionListener {
        fun onCopy(notificationModel: NotificationModel)
        fun onDelete(notificationModel: NotificationModel)
        fun onShare(notificationModel: NotificationModel)
    }

    private var notification: NotificationModel? = null
    private var listener: ActionListener? = null
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FrameLinearBinding

    override fun getTheme(): Int = R.style.AppTheme_BottomSheetDialog

    fun setNotification(notification: NotificationModel?) {
        this.notification = notification
    }

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With skipCollapsed set, the sheet skips the collapsed state when it is being hidden
        // after it has been expanded.
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            (dialog as BottomSheetDialog).behavior.skipCollapsed = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameLinearBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        // The rows map as: third row is copy, first row is delete, second row is share.
        binding.thirdRow.setOnClickListener {
            // With no notification set, the click returns early and the sheet stays open; with no
            // listener, the sheet is still dismissed.
            val notification = notification ?: return@setOnClickListener
            listener?.onCopy(notification)
            dismissAllowingStateLoss()
        }
        binding.firstRow.setOnClickListener {
            val notification = notification ?: return@setOnClickListener
            listener?.onDelete(notification)
            dismissAllowingStateLoss()
        }
        binding.secondRow.setOnClickListener {
            val notification = notification ?: return@setOnClickListener
            listener?.onShare(notification)
            dismissAllowingStateLoss()
        }
    }
}
