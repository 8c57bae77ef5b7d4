/*
 * Builds dialog fragments, sets only the texts and callbacks it is given, and shows each one on
 * the passed FragmentManager under a fixed tag for its kind of dialog. Null optional texts are not
 * passed to the dialog. showConfirmDialog adapts a ConfirmDeleteDialog.ConfirmListener to
 * ActionDialogFragment's callback, so one listener type serves both confirm dialogs.
 */
package app.database

import androidx.fragment.app.FragmentManager
import app.dialog.ActionDialogFragment
import app.dialog.ConfirmDeleteDialog
import app.dialog.HighlightInfoDialog
import app.dialog.MessageDialog
import app.dialog.ReloadResetDialog

object DialogLauncher {

    /** Shows the delete confirmation dialog */
    @JvmStatic
    fun showDeleteDialog(
        fragmentManager: FragmentManager,
        title: String? = null,
        deleteBtnTitle: String? = null,
        callback: ConfirmDeleteDialog.ConfirmListener
    ) {
        // The setters run inside apply before show, so the dialog is configured before the manager
        // adds it.
        ConfirmDeleteDialog().apply {
            title?.let { setNewTitle(it) }
            deleteBtnTitle?.let { setDeleteBtnTitle(it) }
            setCallBack(callback)
        }.show(fragmentManager, "delete_dialog")
    }

    /** Shows the how-to-use dialog */
    fun showWebHowToUse(
        fragmentManager: FragmentManager,
        description: String? = null,
    ) {
        HighlightInfoDialog()
            .apply {
                description?.let { setDescription(it) }
            }.show(fragmentManager, "web_direct_how_to_use")
    }


    /** Shows a simple message dialog  */
    fun showInformDialog(fragmentManager: FragmentManager, onDismissed: () -> Unit = {}) {
        MessageDialog(onDismissed).show(fragmentManager, "inform_dialog")
    }

    /** Shows the reload/reset dialog */
    fun showWebReloadDialog(
        fragmentManager: FragmentManager,
        onReloadClick: () -> Unit,
        onResetClick: () -> Unit
    ) {
        ReloadResetDialog(
            onReloadClick,
            onResetClick
        ).show(fragmentManager, "web_reload_dialog")
    }

    /** Shows a title, a message and confirm / cancel; confirm calls [listener] */
    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        title: String,
        message: String,
        listener: ConfirmDeleteDialog.ConfirmListener
    ) {
        val dialog = ActionDialogFragment()
        dialog.setTitle(title)
        dialog.setDescription(message)
        // Confirm calls the listener first and then dismisses; cancel only dismisses, and the
        // listener hears nothing. dismissAllowingStateLoss lets the dismissal go through even
        // after the host's state has been saved.
        dialog.setCallBack(object : ActionDialogFragment.ActionCallback {
            override fun onConfirm() {
                listener.onConfirm()
                dialog.dismissAllowingStateLoss()
            }

            override fun onCancel() {
                dialog.dismissAllowingStateLoss()
            }
        })
        dialog.show(fragmentManager, "confirm_dialog")
    }
}
