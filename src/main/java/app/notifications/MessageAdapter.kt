/*
 * Lists SMS messages in a RecyclerView with a text search over them and hands the tapped
 * SmsMessage to the constructor callback. replaceItems stores the full list and setQuery the text.
 * Both run applyFilter, which submits a filtered copy to ListAdapter, so the rows shown always
 * follow from allItems and the current query.
 */
package app.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ItemSummaryBinding

class MessageAdapter(private val onItemClicked: ((SmsMessage) -> Unit)?) :
    ListAdapter<SmsMessage, MessageAdapter.MessageHolder>(DIFF) {

    /**
     * The query survives replaceItems, so reloaded messages stay filtered by an active search.
     */
    private var query: String = ""
    private val allItems = mutableListOf<SmsMessage>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val binding = ItemSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageHolder(binding, onItemClicked)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun setQuery(newQuery: String) {
        query = newQuery
        applyFilter()
    }

    fun replaceItems(newList: List<SmsMessage>) {
        allItems.clear()
        allItems.addAll(newList)
        applyFilter()
    }

    private fun applyFilter() {
        // The query is trimmed, so a whitespace-only query shows everything. Matching is
        // case-insensitive and checks address and body, never the date.
        val q = query.trim()
        val filtered = if (q.isEmpty()) {
            // A copy is submitted, so clearing allItems in the next replaceItems does not touch
            // the list the adapter holds.
            allItems.toList()
        } else {
            allItems.filter { item ->
                item.address.contains(q, ignoreCase = true) ||
                    item.body.contains(q, ignoreCase = true)
            }
        }
        submitList(filtered)
    }

    class MessageHolder(
        private val binding: ItemSummaryBinding,
        private val onItemClicked: ((SmsMessage) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SmsMessage) {
            binding.footerText.text = item.address
            binding.primaryText.text = item.body
            // The date is shown exactly as stored in the message, with no formatting here.
            binding.secondaryText.text = item.date

            // Each bind replaces the listener, so a tap reports the message this row showed last.
            binding.root.setOnClickListener { onItemClick(this, item, it)
            }
        }

        companion object {
            private fun onItemClick(holder: MessageHolder, item: SmsMessage, view: View) {
                holder.onItemClicked?.invoke(item)
            }
        }
    }

    companion object {

        /**
         * A row is identified by address and date together. A changed body for the same pair
         * is a content change of that row.
         */
        private val DIFF = object : DiffUtil.ItemCallback<SmsMessage>() {
            override fun areItemsTheSame(oldItem: SmsMessage, newItem: SmsMessage): Boolean {
                return oldItem.address == newItem.address && oldItem.date == newItem.date
            }

            // DiffUtil calls this only for pairs that areItemsTheSame accepted, so in practice the
            // body comparison decides whether the row is rebound.
            override fun areContentsTheSame(oldItem: SmsMessage, newItem: SmsMessage): Boolean {
                return oldItem.address == newItem.address && oldItem.date == newItem.date && oldItem.body == newItem.body
            }
        }
    }
}
