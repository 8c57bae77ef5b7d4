/*
 * Shows notification rows grouped under section titles and can filter them by a search query.
 * Callers hand a full list and a query to updateList. The adapter keeps both, filters to sections
 * and highlighted notifications when the trimmed query is not blank, and submits the result to
 * ListAdapter for diffing. DiffCallback matches rows by uid or by section title. When only the
 * highlight state or query changed, it returns a payload so the notification holder can redraw
 * just its message spans. Taps on a row's arrow go to the optional listener.
 */
package app.notifications

import com.lanriren.sms.mms.R
import app.notifications.data.NotificationPayload
import app.notifications.data.NotificationsAdapterModel
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.database.getInitialLetter
import app.database.setBackgroundTint
import app.notifications.model.NotificationModel
import app.notifications.model.NotificationModelUiState
import app.notifications.model.SectionModel
import ui.binding.ItemHeaderBinding
import ui.binding.ItemTitleBinding

/**
 * Each row is either a notification or a section title. Clicks go to onClickListener, which may be
 * null, in which case taps do nothing.
 */
class NotificationsAdapter(
  private val onClickListener: OnNotificationClickListener?
) : ListAdapter<NotificationsAdapterModel, RecyclerView.ViewHolder>(DiffCallback) {

  interface OnNotificationClickListener {
    fun onNotificationClick(notificationModel: NotificationModel)
  }

  /**
   * Unfiltered copy of the last list given to updateList. submitFiltered builds the shown list
   * from this copy, so it must be filled before filtering runs.
   */
  private val items = mutableListOf<NotificationsAdapterModel>()
  /**
   * Search text from the last update. A null query is stored as empty, which turns filtering off.
   */
  private var query: String = ""

  /**
   * Replaces the source list and the query together, then submits. onUpdated runs after the diff
   * is applied, and only when the query is blank.
   */
  fun updateList(newList: List<NotificationsAdapterModel>, newQuery: String?, onUpdated: (() -> Unit)?) {
    items.clear()
    items.addAll(newList)
    query = newQuery.orEmpty()
    submitFiltered(onUpdated)
  }

  private fun submitFiltered(onUpdated: (() -> Unit)?) {
    // Trimming makes a whitespace-only query count as no query, so "  " shows every item.
    val q = query.trim()
    // While searching, only sections and highlighted notifications are shown.
    val filtered = if (q.isEmpty()) {
      items
    } else {
      items.filter {
        it is NotificationsAdapterModel.Section ||
          (it as? NotificationsAdapterModel.Notification)?.uiState?.isHighLighted == true
      }
    }.toList()
    // toList gives ListAdapter a list separate from items, so a later clear and addAll on items
    // does not alter the list being diffed.
    submitList(filtered) {
      invokeUpdateCallback(q, onUpdated)
    }
  }

  /**
   * Runs the callback only for an unfiltered list, so callers hear nothing after search results
   * are shown.
   */
  private fun invokeUpdateCallback(q: String, onUpdated: (() -> Unit)?) {
    if (q.isEmpty() && onUpdated != null) {
      onUpdated.invoke()
    }
  }

  /**
   * These numbers must match onCreateViewHolder, where 0 builds a notification holder and any
   * other value builds a section holder.
   */
  override fun getItemViewType(position: Int): Int = when (getItem(position)) {
    is NotificationsAdapterModel.Notification -> 0
    is NotificationsAdapterModel.Section -> 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == 0) {
      val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      NotificationViewHolder(binding, onClickListener)
    } else {
      val binding = ItemTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      SectionViewHolder(binding)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Delegates with an empty payload list, so the holder always does a full bind here.
    onBindViewHolder(holder, position, mutableListOf())
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    // The casts rely on the holder having been created from getItemViewType for this same item
    // type.
    val item = getItem(position)
    if (holder is NotificationViewHolder) {
      val notification = item as NotificationsAdapterModel.Notification
      holder.bind(notification.model, notification.uiState, payloads)
    } else if (holder is SectionViewHolder) {
      holder.bind((item as NotificationsAdapterModel.Section).model)
    }
  }

  class SectionViewHolder(
    private val binding: ItemTitleBinding
  ) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: SectionModel) {
      // A null title shows as empty text.
      binding.label.text = item.title ?: ""
    }
  }

  class NotificationViewHolder(
    private val binding: ItemHeaderBinding,
    private val clickListener: OnNotificationClickListener?
  ) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: NotificationModel, notificationUiState: NotificationModelUiState, payloads: MutableList<Any>) {
      // With the change payload, only the message spans are redrawn. Icon, sender, time and click
      // handler stay as set by the last full bind.
      if (payloads.isNotEmpty() && payloads.contains(NotificationPayload.NotificationChangePayload)) {
        applyHighlights(item, notificationUiState)
      } else {
        binding.senderIconView.setBackgroundTint(item.senderColor)

        // A sender with an initial letter shows that letter and hides the icon. Otherwise the
        // caption is cleared and the icon shown, so a recycled row never keeps the other state.
        val initialLetter = item.senderName.getInitialLetter()
        if (initialLetter != null) {
          binding.icon.visibility = View.GONE
          binding.caption.text = initialLetter
        } else {
          binding.caption.text = ""
          binding.icon.visibility = View.VISIBLE
        }

        binding.subtitle.text = item.senderName
        binding.value.text = item.messageTimeString
        applyHighlights(item, notificationUiState)

        // Only the arrow view reacts to taps. It passes the model captured at this bind.
        binding.arrow.setOnClickListener { view ->
          onItemClicked(this, item, view)
        }
      }
    }

    private fun onItemClicked(holder: NotificationViewHolder, item: NotificationModel, view: View) {
      holder.clickListener?.onNotificationClick(item)
    }

    private fun applyHighlights(
      item: NotificationModel,
      uiState: NotificationModelUiState
    ) {
      // A null message shows as empty text. The spannable is rebuilt on each call, so spans from a
      // recycled row are dropped.
      val text = item.message ?: ""
      val spannable = SpannableStringBuilder(text)

      if (uiState.isHighLighted) {
        val ctx = binding.title.context
        val color = ContextCompat.getColor(ctx, R.color.highlight)

        // Ranges are inclusive, so the span ends one past the last index.
        for (range in uiState.highlightRanges) {
          // For example, range 2..4 gives a span from 2 to 5, covering characters 2, 3 and 4. Each
          // range must lie inside the message text, since setSpan rejects indices beyond its
          // length.
          spannable.setSpan(
            BackgroundColorSpan(color),
            range.first,
            range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }

      binding.title.text = spannable
    }
  }

  private object DiffCallback : DiffUtil.ItemCallback<NotificationsAdapterModel>() {
    /**
     * A notification and a section never match. Two notifications match on uid, and two sections
     * match on title.
     */
    override fun areItemsTheSame(oldItem: NotificationsAdapterModel, newItem: NotificationsAdapterModel): Boolean {
      return when {
        oldItem is NotificationsAdapterModel.Notification && newItem is NotificationsAdapterModel.Notification -> {
          oldItem.model.uid == newItem.model.uid
        }
        oldItem is NotificationsAdapterModel.Section && newItem is NotificationsAdapterModel.Section -> {
          oldItem.model.title == newItem.model.title
        }
        else -> false
      }
    }

    override fun areContentsTheSame(oldItem: NotificationsAdapterModel, newItem: NotificationsAdapterModel): Boolean {
      // Only the listed fields are compared. A change limited to sender colour or highlight ranges
      // counts as unchanged and does not trigger a rebind.
      return when {
        (oldItem is NotificationsAdapterModel.Notification && newItem is NotificationsAdapterModel.Notification) ->
          oldItem.model.senderName == newItem.model.senderName &&
            oldItem.model.messageTime == newItem.model.messageTime &&
            oldItem.model.messageTimeString == newItem.model.messageTimeString &&
            oldItem.model.message == newItem.model.message &&
            oldItem.uiState.isHighLighted == newItem.uiState.isHighLighted &&
            oldItem.uiState.query == newItem.uiState.query
        (oldItem is NotificationsAdapterModel.Section && newItem is NotificationsAdapterModel.Section) ->
          oldItem.model.title == newItem.model.title
        else -> false
      }
    }

    /**
     * Returns a list holding NotificationChangePayload when the highlight flag or query differ,
     * and null otherwise. Null makes DiffUtil ask for a full rebind.
     */
    override fun getChangePayload(oldItem: NotificationsAdapterModel, newItem: NotificationsAdapterModel): Any? {
      if (oldItem is NotificationsAdapterModel.Notification && newItem is NotificationsAdapterModel.Notification) {
        val payloads = mutableListOf<NotificationPayload>()

        if (oldItem.uiState.isHighLighted != newItem.uiState.isHighLighted ||
          oldItem.uiState.query != newItem.uiState.query
        ) {
          payloads += NotificationPayload.NotificationChangePayload
        }

        if (payloads.isNotEmpty()) {
          return payloads
        }
      }
      return null
    }
  }
}
