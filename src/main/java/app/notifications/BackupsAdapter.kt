package app.notifications

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ItemSummaryBinding

/**
 * Shows the SMS messages of the device or of one backup. [messages] is the caller's own list: it
 * fills it and calls notifyDataSetChanged. A tap goes to [activity] when it is an
 * [OnMessageClickListener].
 */
class BackupsAdapter(
    private val activity: Activity,
    private val messages: List<SmsMessage>,
) : RecyclerView.Adapter<BackupsAdapter.SmsHolder>() {

    interface OnMessageClickListener {
        fun onSmsClick(message: SmsMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsHolder =
        SmsHolder(ItemSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SmsHolder, position: Int) {
        val message = messages[position]
        holder.binding.footerText.text = message.address
        holder.binding.primaryText.text = message.body
        holder.binding.secondaryText.text = message.date
        holder.binding.root.setOnClickListener {
            (activity as? OnMessageClickListener)?.onSmsClick(message)
        }
    }

    override fun getItemCount(): Int = messages.size

    class SmsHolder(val binding: ItemSummaryBinding) : RecyclerView.ViewHolder(binding.root)
}
