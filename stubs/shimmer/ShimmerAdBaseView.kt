// Stand-in for PremiumHelper's shimmer ad base view (not served by any registry): a frame that
// shows a grey placeholder while its subclass loads an ad, then the ad, or nothing when no ad came
// (always, here) or the user is premium.
package shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.zipoapps.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class ShimmerAdBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scope: CoroutineScope? = null

    /** The ad unit the subclass loads from; null: the ad manager's default. */
    var adUnitId: String? = null

    /** The height the placeholder keeps while the ad loads, in pixels. */
    abstract fun getMinHeight(): Int

    /** Loads the ad view; null when no ad could be loaded. */
    abstract suspend fun loadAdView(adListener: AdListener?): View?

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (PremiumHelper.getInstance().isPremium()) {
            visibility = View.GONE
            return
        }
        setBackgroundColor(Color.LTGRAY)
        minimumHeight = getMinHeight()
        val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = newScope
        newScope.launch {
            val ad = loadAdView(null)
            setBackgroundColor(Color.TRANSPARENT)
            if (ad == null) {
                visibility = View.GONE
            } else {
                removeAllViews()
                addView(ad)
            }
        }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }
}
