/*
 * Shows one card per app with its icon, its name and a combined count of notifications and chats,
 * and passes the tapped AppAdapterModel to the constructor callback. submitItems hands the list
 * straight to ListAdapter, with no filtering. The differ matches cards by app name and counts a
 * card as changed only when a count differs. For those changes getChangePayload supplies a
 * payload, and bind checks it to choose between a full rebind and refreshing the count text alone.
 */
package app.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.database.setOnSingleClickListener
import app.notifications.model.AppAdapterModel
import app.payload.PayloadType
import com.lanriren.sms.mms.R
import ui.binding.CardDetailBinding

class SummaryAdapter(private val onItemClicked: ((AppAdapterModel) -> Unit)?) :
    ListAdapter<AppAdapterModel, SummaryAdapter.SummaryHolder>(SummaryDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryHolder {
        val binding = CardDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SummaryHolder(binding, onItemClicked)
    }

    override fun onBindViewHolder(holder: SummaryHolder, position: Int) {
        // Routes the plain bind through the payload overload with an empty list, which takes the
        // full-bind branch.
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: SummaryHolder, position: Int, payloads: MutableList<Any>) {
        holder.bind(getItem(position), payloads)
    }

    fun submitItems(newList: List<AppAdapterModel>) {
        submitList(newList)
    }

    class SummaryHolder(
        private val binding: CardDetailBinding,
        private val onItemClicked: ((AppAdapterModel) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AppAdapterModel, payloads: List<Any>) {
            // Only the counts changed: skip rebinding icon, name and click listener
            if (payloads.isNotEmpty() && payloads.contains(PayloadType.ChangedPayload)) {
                bindCounts(item)
            } else {
                // The icon is set only when appIcon is non-null.
                item.appIcon?.let {
                    binding.imageTwo.setImageResource(it)
                }

                binding.detailText.text = item.appName

                bindCounts(item)

                // The listener is set only on a full bind, so after a counts-only update it still
                // holds the item from the last full bind.
                binding.root.setOnSingleClickListener { onItemClick(this, item, it) }
            }
        }

        private fun bindCounts(item: AppAdapterModel) {
            val context = binding.detailText.context

            // The count is used twice: once to pick the plural form under the locale's rules and
            // once as the format argument, so for example 1 notification and 3 chats can select
            // different forms.
            val notificationText = context.resources.getQuantityString(
                R.plurals.notificationCount,
                item.totalNotifications,
                item.totalNotifications
            )
            val chatText = context.resources.getQuantityString(R.plurals.chatCount, item.totalChats, item.totalChats)

            // Both phrases are joined through the countSummary format string into the one title
            // line.
            binding.titleText.text = context.getString(R.string.countSummary, notificationText, chatText)
        }

        companion object {
            private fun onItemClick(holder: SummaryHolder, item: AppAdapterModel, view: View) {
                holder.onItemClicked?.invoke(item)
            }
        }
    }

    companion object {

        private object SummaryDiff : DiffUtil.ItemCallback<AppAdapterModel>() {
            override fun areItemsTheSame(oldItem: AppAdapterModel, newItem: AppAdapterModel): Boolean {
                // The app name is the identity, so two entries with the same name are one row to
                // the differ.
                return oldItem.appName == newItem.appName
            }

            override fun areContentsTheSame(oldItem: AppAdapterModel, newItem: AppAdapterModel): Boolean {
                // Icon changes are not content changes here and do not rebind the card.
                return newItem.totalNotifications == oldItem.totalNotifications && newItem.totalChats == oldItem.totalChats
            }

            /**
             * DiffUtil asks for this only when areContentsTheSame returned false, which here means
             * a count differed, so in that case the returned list holds ChangedPayload.
             */
            override fun getChangePayload(oldItem: AppAdapterModel, newItem: AppAdapterModel): Any? {
                val diff = mutableListOf<Any>()

                if (oldItem.totalNotifications != newItem.totalNotifications || oldItem.totalChats != newItem.totalChats) {
                    diff.add(PayloadType.ChangedPayload)
                }

                return if (diff.isNotEmpty()) diff else null
            }
        }
    }
}
