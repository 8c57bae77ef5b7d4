/*
 * Lists chats in a RecyclerView, filtered by a search text matched against chat name and last
 * message text, and passes the tapped ChatAdapterModel to the constructor callback. replaceItems
 * keeps the full list and setQuery keeps the text. Both call applyFilter, which submits the
 * filtered copy and reports through onUpdated whether that copy is empty. Rows are matched across
 * updates by chat name.
 */
package app.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.notifications.model.ChatAdapterModel
import ui.binding.ItemCardBinding

class ContactAdapter(private val onItemClicked: ((ChatAdapterModel) -> Unit)?) :
    ListAdapter<ChatAdapterModel, ContactAdapter.ContactHolder>(ContactDiff) {

    private var query: String = ""
    /**
     * The query and this full list survive each other's updates, so reloaded chats stay filtered
     * by an active search.
     */
    private val allItems = mutableListOf<ChatAdapterModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        val binding = ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactHolder(binding, onItemClicked)
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        // Delegates to the payload overload with an empty list; both paths end in a full bind.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are ignored, so every bind rewrites all views of the row.
        holder.bind(getItem(position))
    }

    fun setQuery(newQuery: String, onUpdated: ((Boolean) -> Unit)?) {
        query = newQuery
        applyFilter(onUpdated)
    }

    fun replaceItems(newList: List<ChatAdapterModel>, onUpdated: ((Boolean) -> Unit)? = null) {
        allItems.clear()
        allItems.addAll(newList)
        applyFilter(onUpdated)
    }

    private fun applyFilter(onUpdated: ((Boolean) -> Unit)?) {
        val q = query.trim()
        val filtered = if (q.isEmpty()) {
            allItems.toList()
        } else {
            allItems.filter { item ->
                item.chatName.contains(q, ignoreCase = true) ||
                    item.lastMessageText.contains(q, ignoreCase = true)
            }
        }
        submitList(filtered)
        // Called as soon as submitList returns rather than when the list is committed, so the flag
        // describes the filtered data even if the rows on screen are not updated yet; for example,
        // a query matching no chat gives true.
        onUpdated?.invoke(filtered.isEmpty())
    }

    class ContactHolder(
        private val binding: ItemCardBinding,
        private val onItemClicked: ((ChatAdapterModel) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChatAdapterModel) {
            // 0 clears the badge, so a reused row shows no earlier contact's icon.
            binding.badge.setImageResource(item.appIcon ?: 0)

            binding.priceText.text = item.chatName
            binding.titleText.text = item.lastMessageText
            binding.subtitleText.text = item.lastMessageTimeString

            // The listener is replaced on each bind, so a tap reports the item this row showed
            // last.
            binding.root.setOnClickListener { onItemClick(this, item, it) }
        }

        companion object {
            private fun onItemClick(holder: ContactHolder, item: ChatAdapterModel, view: View) {
                holder.onItemClicked?.invoke(item)
            }
        }
    }

    companion object {

        private object ContactDiff : DiffUtil.ItemCallback<ChatAdapterModel>() {
            override fun areContentsTheSame(oldItem: ChatAdapterModel, newItem: ChatAdapterModel): Boolean {
                // Only message text and time count as content, so a change to appIcon alone leaves
                // the row unrebound.
                return oldItem.lastMessageText == newItem.lastMessageText && oldItem.lastMessageTimeString == newItem.lastMessageTimeString
            }

            override fun areItemsTheSame(oldItem: ChatAdapterModel, newItem: ChatAdapterModel): Boolean {
                // Two items that share a chatName are treated by the differ as the same row.
                return oldItem.chatName == newItem.chatName
            }
        }
    }
}
