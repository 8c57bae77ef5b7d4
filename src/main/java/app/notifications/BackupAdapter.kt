/*
 * Shows backup files in a RecyclerView and reports row taps and menu actions to a BackupListener
 * by position. replaceFiles stores the full file list and setQuery stores the search text. Both
 * run applyFilter, which passes a name-filtered copy to ListAdapter.submitList, so every reported
 * position indexes that filtered list and getFile turns it back into a File. Each row's options
 * icon opens a PopupWindow with rename, delete and export rows. The icon is hidden when the
 * adapter is built for a restore destination, and rows are matched across updates by absolute
 * path.
 */
package app.notifications

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.database.PermissionUtils
import app.database.setOnSingleClickListener
import java.io.File
import com.lanriren.sms.mms.R
import ui.binding.IconRowsBinding

/**
 * isDestinationRestore is fixed at construction; when true no row shows the options icon, so only
 * item taps reach the listener.
 */
class BackupAdapter(
    private val isDestinationRestore: Boolean
) : ListAdapter<File, BackupAdapter.BackupHolder>(BackupDiff) {

    var listener: BackupListener? = null

    /**
     * The unfiltered source list, kept apart from the submitted list so that a shorter query can
     * widen the filter again without reloading files.
     */
    private val allFiles = mutableListOf<File>()
    /**
     * The query survives replaceFiles, so a reload during an active search is filtered by the same
     * text.
     */
    private var query: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.itemBackupFile, parent, false)
        return BackupHolder(view)
    }

    override fun onBindViewHolder(holder: BackupHolder, position: Int) {
        holder.bindFile(getItem(position))
    }

    fun setQuery(newQuery: String) {
        query = newQuery
        applyFilter()
    }

    fun replaceFiles(newList: List<File>, onUpdated: (() -> Unit)?) {
        allFiles.clear()
        allFiles.addAll(newList)
        applyFilter(onUpdated)
    }

    private fun applyFilter(onUpdated: (() -> Unit)? = null) {
        val q = query.trim()
        val filtered = if (q.isEmpty()) {
            // toList hands the differ a copy, so the clear and addAll in a later replaceFiles do
            // not change a list that ListAdapter still holds.
            allFiles.toList()
        } else {
            // Matching is case-insensitive and uses the file name only, so "jan" finds
            // "Backup_JAN.zip" but never a match that exists only in the parent folder.
            allFiles.filter { it.name.contains(q, ignoreCase = true) }
        }
        // onUpdated is only reported for the unfiltered list
        submitList(filtered) {
            // The commit callback runs after the new list is in place, so onUpdated sees the
            // updated item count.
            if (q.isEmpty() && onUpdated != null) {
                onUpdated()
            }
        }
    }

    /**
     * Indexes the filtered list currently shown; this is how a position from BackupListener maps
     * back to its File.
     */
    fun getFile(index: Int) = getItem(index)

    inner class BackupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.backupFileName)!!
        private val iconView: ImageView = itemView.findViewById(R.id.backupOptions)!!

        init {
            itemView.setOnSingleClickListener { onItemClick(this, this@BackupAdapter, it) }
            iconView.visibility = if (isDestinationRestore) View.GONE else View.VISIBLE
            iconView.setOnSingleClickListener { onMenuClick(it) }
        }

        fun bindFile(backupFile: File) {
            titleView.text = backupFile.name
        }

        private fun onMenuClick(view: View) {
            // The position is captured when the menu opens. Rename, delete and export use that
            // value even if the list changes while the menu is open.
            // A row being removed has no position, and no file to act on.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) showPopupMenu(view, bindingAdapterPosition)
        }

        private fun showPopupMenu(anchor: View, position: Int) {
            val binding = IconRowsBinding.inflate(LayoutInflater.from(anchor.context))
            // The fourth argument makes the popup focusable, so it takes touches and the back key
            // until it is dismissed.
            val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                isOutsideTouchable = true
                elevation = 16f
            }

            binding.firstRow.setOnSingleClickListener { onRenameClick(this@BackupAdapter, position, popup, it) }
            binding.secondRow.setOnSingleClickListener { onDeleteClick(this@BackupAdapter, position, popup, it) }
            binding.thirdRow.setOnSingleClickListener { onExportClick(this@BackupAdapter, position, popup, it) }

            // All-files access takes priority when PermissionUtils.hasAllFilesAccess() is true;
            // otherwise API 29 (Q) and later get the scoped icon and older releases the legacy
            // one.
            val iconRes = when {
                PermissionUtils.hasAllFilesAccess() -> R.drawable.storageAllFiles
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> R.drawable.storageScoped
                else -> R.drawable.storageLegacy
            }
            binding.iconView.setImageResource(iconRes)

            // The view is measured before it is shown so that measuredWidth is available for the
            // offset below.
            binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            // Place the popup over the anchor, aligned to its end edge
            val margin = (8 * anchor.resources.displayMetrics.density).toInt()
            val width = binding.root.measuredWidth
            // Example at density 2: margin is 16 px, so a 48 px anchor and a 200 px popup give an
            // LTR xOffset of 48 - 200 - 16 = -168, and yOffset is minus the anchor height minus
            // 16; in RTL the x offset is just the margin.
            val xOffset = if (anchor.layoutDirection == View.LAYOUT_DIRECTION_RTL) margin else anchor.width - width - margin
            val yOffset = -anchor.height - margin
            popup.showAsDropDown(anchor, xOffset, yOffset)
        }

        // The position is read at tap time, unlike the popup actions, which use the value captured
        // when the menu opened.
        private fun onItemClick(holder: BackupHolder, adapter: BackupAdapter, view: View) {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                adapter.listener?.onItemClick(position)
            }
        }

        // The listener runs before dismiss, and the popup closes even when no listener is set;
        // delete and export below follow the same order.
        private fun onRenameClick(adapter: BackupAdapter, position: Int, popup: PopupWindow, view: View) {
            adapter.listener?.onRename(position)
            popup.dismiss()
        }

        private fun onDeleteClick(adapter: BackupAdapter, position: Int, popup: PopupWindow, view: View) {
            adapter.listener?.onDelete(position)
            popup.dismiss()
        }

        private fun onExportClick(adapter: BackupAdapter, position: Int, popup: PopupWindow, view: View) {
            adapter.listener?.onExport(position)
            popup.dismiss()
        }
    }

    companion object {

        private val BackupDiff = object : DiffUtil.ItemCallback<File>() {
            // Identity is the absolute path, so a renamed file appears as a removal plus an
            // insertion rather than as a changed row.
            override fun areItemsTheSame(oldItem: File, newItem: File): Boolean =
                oldItem.absolutePath == newItem.absolutePath

            // lastModified reads the file system on each call, so a file rewritten in place at the
            // same path is rebound.
            override fun areContentsTheSame(oldItem: File, newItem: File): Boolean =
                oldItem.name == newItem.name && oldItem.lastModified() == newItem.lastModified()
        }
    }

    /**
     * Each position is an index into the filtered list the adapter shows, not into the list given
     * to replaceFiles.
     */
    interface BackupListener {
        fun onItemClick(position: Int)
        fun onRename(position: Int)
        fun onDelete(position: Int)
        fun onExport(position: Int)
    }
}
