/*
 * Wraps a content adapter and mixes ad rows into its list, with AdLoader deciding which display
 * positions are ads. toDataPosition and toDisplayPosition convert between the two numberings in
 * both directions: binding, ids and view types go inward, and AdDataObserver carries content
 * change events back out. Ad rows get an empty container, and their ad views are fetched on an IO
 * coroutine and attached on the main thread. In one-ad-per-page mode, the first content row bound
 * is measured before drawing to work out the interval. In grid mode, the first content holder
 * created gives the height used for ad containers.
 */
package app.ads

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanriren.sms.mms.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zipoapps.premiumhelper.PremiumHelper
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger

@SuppressLint("CheckResult", "NotifyDataSetChanged")
class PhAdsAdapter constructor(
    private val adLoader: AdLoader,
    adapter: RecyclerView.Adapter<*>,
    val recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdsLoadedListener {

    enum class AdType {
        NATIVE, BANNER,
    }

    companion object {
        /**
         * View type used for ad rows. The wrapped adapter's own view types must differ from this
         * value, or onCreateViewHolder would build ad containers for its rows.
         */
        private const val AD_VIEW_TYPE = 777
    }

    private val observer = AdDataObserver()

    /**
     * Set only in one-ad-per-page mode. It is cleared at the first content bind, so the pre-draw
     * measurement is installed once.
     */
    private var needsMeasure: Boolean = false

    /**
     * Height of a content item measured without constraints, applied to ad containers in grid
     * mode. A value of 0 means it has not been measured yet.
     */
    private var adHeight: Int = 0

    /**
     * The cast lets holders created here be handed back to the wrapped adapter's bind and recycle
     * callbacks.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    init {
        // The listener is set before loading, so a load that finishes at once still reaches
        // onAdsLoaded.
        adLoader.setListener(this)
        if (adLoader.getPreloadCount() != 0) adLoader.loadAds()
        // The interval set here stays in effect only until onPreDraw replaces it from measured row
        // heights.
        if (adLoader.isOneAdPerPage()) {
            adLoader.setInterval(33)
            needsMeasure = true
        }
        // For grids the span count is kept. onPreDraw multiplies it by the visible
        // rows: 3 spans and 4 rows give an interval of 4*3-1 = 11.
        if (recyclerView.layoutManager is GridLayoutManager) {
            adLoader.setSpanCount(
                (recyclerView.layoutManager as GridLayoutManager).spanCount
            )
        }
        // Calls super directly to mirror the wrapped adapter's stable ids. The override below
        // would re-register the observer and change the wrapped adapter.
        super.setHasStableIds(adapter.hasStableIds())
        adapter.registerAdapterDataObserver(observer)

        // Each premium-status emission rebinds every row.
        PremiumHelper.getInstance().premiumStatus.observe {
            notifyDataSetChanged()
        }
    }

    /**
     * An ad row's stable id is its display position.
     */
    private fun getAdItemId(position: Int): Int {
        return position
    }

    /**
     * Refreshes every interval-th position below interval * AdLoader.getSessionCount(). With
     * interval 5 and a session count of 3, that is positions 0, 5 and 10.
     */
    override fun onAdsLoaded() {
        var position = 0
        while (position < adLoader.getInterval() * AdLoader.getSessionCount()) {
            notifyItemChanged(position)
            position += adLoader.getInterval()
        }
    }

    class ContainerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val containerView: ViewGroup

        init {
            // The layout is inflated with attachToRoot false, so it has no parent yet and rootView
            // is the inflated view itself.
            containerView = view.rootView as ViewGroup
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == AD_VIEW_TYPE) {
            ContainerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.ad_container,
                        parent,
                        false
                    )
            )
        } else {
            val holder = adapter.onCreateViewHolder(parent, viewType)
            // The measure runs only in grid mode and only once, because adHeight becomes nonzero
            // after it. The rebind is posted because RecyclerView rejects notifications while it
            // is laying out.
            if (adLoader.hasSpanCount() && adHeight == 0) {
                holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                adHeight = holder.itemView.measuredHeight
                recyclerView.post { notifyAdPositions() }
            }
            holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // binding happens in the payloads overload
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (getItemViewType(position) == AD_VIEW_TYPE) {
            val containerView = (holder as ContainerViewHolder).containerView
            // Before measurement, or outside grid mode, the container keeps its layout height.
            if (adLoader.hasSpanCount() && adHeight != 0) {
                val layoutParams = containerView.layoutParams
                layoutParams.height = adHeight
                containerView.layoutParams = layoutParams
            }
            // With interval 5, position 10 maps to ad 2. Fixed-positions mode always asks for ad 0.
            val adPosition = if (!adLoader.isFixedPositionsMode()) {
                position / adLoader.getInterval()
            } else {
                0
            }

            // getAdView runs off the main thread, while all view work goes back to Main.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val adView = adLoader.getAdView(adPosition)
                    withContext(Dispatchers.Main) {
                        adView?.let {
                            // A view can have only one parent, and addView throws if it still has
                            // one, so the ad view is detached from any earlier container first.
                            if (it.parent != null) {
                                (it.parent as ViewGroup).removeView(it)
                            }
                            // Width is forced to the container's width, and height is left free
                            // for the ad to choose.
                            it.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    containerView.width,
                                    View.MeasureSpec.EXACTLY
                                ), View.MeasureSpec.makeMeasureSpec(
                                    0,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                            )

                            it.layout(0, 0, containerView.measuredWidth, containerView.measuredHeight)
                            containerView.addView(it)
                        }
                    }
                } catch (e: Exception) {
                    // A failed fetch or attach is reported to Crashlytics and the row stays empty.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }

        } else {
            if (needsMeasure) {
                needsMeasure = false
                holder.itemView.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // The listener removes itself first, so the interval is computed for
                            // one frame only.
                            holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)
                            val spanCount = if (adLoader.hasSpanCount()) adLoader.getSpanCount() else 1
                            val listHeight = getListHeight(recyclerView)
                            val itemHeight = holder.itemView.height
                            // For example, a 1920 px list with 200 px rows gives ceil(9.6) = 10
                            // rows, and with one span the interval becomes 10*1-1 = 9.
                            val numRows = ceil((listHeight / itemHeight.toDouble())).toInt()
                            adLoader.setInterval(numRows * spanCount - 1)
                            // Posted because this runs inside a draw pass, where a full rebind
                            // cannot run immediately.
                            recyclerView.post { notifyDataSetChanged() }
                            return true
                        }
                    }
                )
            }

            try {
                // If the wrapped adapter throws while binding, the row is hidden instead of
                // crashing.
                adapter.onBindViewHolder(holder, adLoader.toDataPosition(position), payloads)
            } catch (e: Exception) {
                holder.itemView.visibility = View.GONE
            }
        }
    }

    private fun getListHeight(recyclerView: RecyclerView): Int {
        val scrollParent = findScrollParent(recyclerView)
        // Falls back to the RecyclerView's own height when no ScrollView or NestedScrollView is an
        // ancestor.
        return scrollParent?.height ?: recyclerView.height
    }

    /**
     * Find the nearest ancestor [ScrollView] or [NestedScrollView] in ViewHierarchy
     */
    private fun findScrollParent(view: View): FrameLayout? {
        val parent = view.parent
        return when {
            // Both scroll containers extend FrameLayout, so the cast holds. The recursion stops at
            // the root view.
            parent is ScrollView || parent is NestedScrollView -> parent as FrameLayout
            parent == view.rootView -> null
            else -> findScrollParent(parent as View)
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        // The observer is removed before the wrapped adapter's stable ids change, since
        // RecyclerView.Adapter.setHasStableIds throws while the adapter has observers.
        adapter.unregisterAdapterDataObserver(observer)
        adapter.setHasStableIds(hasStableIds)
        adapter.registerAdapterDataObserver(observer)
    }

    fun destroy() {
        // Must be called to detach this adapter from the wrapped one; otherwise the wrapped
        // adapter keeps the observer.
        if (adapter.hasObservers()) {
            adapter.unregisterAdapterDataObserver(observer)
        }
    }

    override fun getItemCount(): Int {
        // The display count is the content count mapped through AdLoader, so it includes ad rows.
        return adLoader.toDisplayPosition(adapter.itemCount)
    }

    override fun getItemId(position: Int): Long {
        return when {
            // No row has a stable id unless the wrapped adapter has stable ids.
            !adapter.hasStableIds() -> RecyclerView.NO_ID
            adLoader.isAdPositionAt(position) -> getAdItemId(position).toLong()
            else -> adapter.getItemId(adLoader.toDataPosition(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (adLoader.isAdPosition(position)) {
            AD_VIEW_TYPE
        } else {
            adapter.getItemViewType(adLoader.toDataPosition(position))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Emptying the container frees the ad view to be attached to another row. Content holders
        // go to the wrapped adapter.
        if (holder is ContainerViewHolder) {
            holder.containerView.removeAllViews()
            super.onViewRecycled(holder)
        } else {
            adapter.onViewRecycled(holder)
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return if (holder is ContainerViewHolder) {
            super.onFailedToRecycleView(holder)
        } else {
            adapter.onFailedToRecycleView(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ContainerViewHolder) {
            super.onViewAttachedToWindow(holder)
        } else {
            adapter.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ContainerViewHolder) {
            super.onViewDetachedFromWindow(holder)
        } else {
            adapter.onViewDetachedFromWindow(holder)
        }
    }

    private fun notifyAdPositions() {
        // A negative span count rebinds nothing. Otherwise positions 0 through spanCount inclusive
        // are rebound, so a span of 3 refreshes positions 0 to 3.
        val spanCount = adLoader.getSpanCount()
        if (spanCount < 0) return
        for (i in 0..spanCount) {
            notifyItemChanged(i)
        }
    }

    private inner class AdDataObserver : RecyclerView.AdapterDataObserver() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged() {
            // A full content change maps to a full refresh.
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = try {
            // The display span from the first to the last changed row, ad rows between included.
            val start = adLoader.toDisplayPosition(positionStart)
            notifyItemRangeChanged(start, adLoader.toDisplayPosition(positionStart + itemCount - 1) - start + 1)
        } catch (e: Exception) {
            // If mapping fails, a full refresh keeps the list consistent.
            notifyDataSetChanged()
            Logger.error(e)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = try {
            // The count is forwarded unchanged, so ad rows are not counted as inserted.
            notifyItemRangeInserted(adLoader.toDisplayPosition(positionStart), itemCount)
        } catch (e: Exception) {
            notifyDataSetChanged()
            Logger.error(e)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // A move can shift which content falls next to ads, so everything is refreshed.
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = try {
            // A removal whose end reaches the wrapped adapter's current count triggers a full
            // refresh. Other removals are forwarded at the mapped start.
            if (positionStart + itemCount >= adapter.itemCount) notifyDataSetChanged()
            else {
                notifyItemRangeRemoved(adLoader.toDisplayPosition(positionStart), itemCount)
            }
        } catch (e: Exception) {
            // Unlike the other handlers, a failure here is only logged and does not trigger a
            // refresh.
            Logger.error(e)
        }
    }
}
