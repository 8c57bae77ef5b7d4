/*
 * Inflates every listed view binding under AppTheme, then measures each root at an exact 1080 by
 * 1920 pixels and lays it out. Each failure is recorded as its binding's name with the exception.
 * The single assertion compares the failures with an empty list, so one run reports every broken
 * layout together instead of stopping at the first.
 */
package ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.lanriren.sms.mms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every compiled binding inflates its layout under the app theme and the layout measures and lays
 * out on a phone-sized screen: a missing id, a wrong view type, a view the theme cannot build or a
 * layout that cannot resolve fails here, named by its binding.
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // Wrapping the application context in the theme lets theme attributes resolve without an
        // activity.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Serves as the parent only for the bindings whose inflate takes one; with attachToParent
        // false, the root is not added to it.
        val parent = FrameLayout(context)
        // To cover a new binding, add an entry here. The key is the name shown in the failure
        // list.
        val bindings: Map<String, () -> View> = mapOf(
            "ActionRow" to { ActionRowBinding.inflate(inflater).root },
            "BannerImage" to { BannerImageBinding.inflate(inflater).root },
            "ButtonList" to { ButtonListBinding.inflate(inflater).root },
            "CardDetail" to { CardDetailBinding.inflate(inflater, parent, false).root },
            "CardListItem" to { CardListItemBinding.inflate(inflater).root },
            "CardPair" to { CardPairBinding.inflate(inflater).root },
            "DrawerScreen" to { DrawerScreenBinding.inflate(inflater).root },
            "FrameLinear" to { FrameLinearBinding.inflate(inflater, parent, false).root },
            "IconRows" to { IconRowsBinding.inflate(inflater).root },
            "ImageRows" to { ImageRowsBinding.inflate(inflater).root },
            "LoadingList" to { LoadingListBinding.inflate(inflater).root },
            "MediaRow" to { MediaRowBinding.inflate(inflater).root },
            "Onboarding" to { OnboardingBinding.inflate(inflater).root },
            "PhotoImage" to { PhotoImageBinding.inflate(inflater).root },
            "ProgressList" to { ProgressListBinding.inflate(inflater).root },
            "RecyclerScreen" to { RecyclerScreenBinding.inflate(inflater).root },
            "SplashImage" to { SplashImageBinding.inflate(inflater).root },
            "TextButtons" to { TextButtonsBinding.inflate(inflater).root },
            "TwoImageRow" to { TwoImageRowBinding.inflate(inflater).root },
            "WebBrowser" to { WebBrowserBinding.inflate(inflater).root },
            "WhatsWeb" to { WhatsWebBinding.inflate(inflater).root },
            "CountryPicker" to { CountryPickerBinding.inflate(inflater).root },
            "ListBanner" to { ListBannerBinding.inflate(inflater).root },
            "PageList" to { PageListBinding.inflate(inflater).root },
            "SearchBar2" to { SearchBar2Binding.inflate(inflater).root },
            "ShimmerList" to { ShimmerListBinding.inflate(inflater).root },
            "ItemCard" to { ItemCardBinding.inflate(inflater).root },
            "ItemHeader" to { ItemHeaderBinding.inflate(inflater).root },
            "ItemTitle" to { ItemTitleBinding.inflate(inflater).root },
            "ItemSummary" to { ItemSummaryBinding.inflate(inflater).root },
        )
        // runCatching catches any throw from inflate, measure or layout. exceptionOrNull is null
        // on success, so mapNotNull keeps only the failures.
        val failures = bindings.mapNotNull { (name, inflate) ->
            runCatching {
                val root = inflate()
                // EXACTLY specs force every view in the tree through onMeasure at a phone-sized
                // screen.
                root.measure(
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
                )
                // Layout uses the measured size, so a view that cannot place its children fails
                // here.
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            }.exceptionOrNull()?.let { "$name: $it" }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
