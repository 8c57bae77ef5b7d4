package com.lanriren.sms.mms.ads;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import kotlin.coroutines.Continuation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.zipoapps.ads.config.PHAdSize;
import com.zipoapps.premiumhelper.PremiumHelper;

import app.logging.Logger;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

import com.lanriren.sms.mms.R;
import shimmer.ShimmerAdBaseView;

/**
 * Banner ad view that loads either an adaptive or an anchored adaptive banner, depending on
 * bannerSize. The size can only be changed before the view is attached to a window.
 */
public final class ShimmerBannerAdView extends ShimmerAdBaseView {
    private PHAdSize.SizeType bannerSize;

    public ShimmerBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This default is set before the attributes are read, so it is also the fallback ordinal
        // when the attribute is absent.
        bannerSize = PHAdSize.SizeType.ADAPTIVE_ANCHORED;
        LayoutTransition layoutTransition = new LayoutTransition();
        // Zero duration makes child add/remove changes apply at once instead of animating.
        layoutTransition.setDuration(0L);
        setLayoutTransition(layoutTransition);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BANNER_AD_VIEW);
        // The bannerSize attribute is read as an ordinal into SizeType.values(). An out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        setBannerSize(PHAdSize.SizeType.values()[attributes.getInt(R.styleable.BANNER_AD_VIEW_bannerSize, bannerSize.ordinal())]);
        attributes.recycle();
    }

    private Object loadAdaptiveBanner(AdListener adListener, Continuation<? super View> continuation) {
        // A height of -2 (WRAP_CONTENT) is passed as 0. Otherwise the current pixel height is
        // converted to dp, e.g. 150px at density 3.0 gives 50.
        int heightDp = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : MathKt.roundToInt(getHeight() / getResources().getDisplayMetrics().density);
        // Width is passed in dp. When no listener is given, a default no-op AdaptiveListener is
        // used.
        return PremiumHelper.getInstance().getAdManager().loadBanner(
                PHAdSize.Companion.adaptiveBanner(
                        MathKt.roundToInt(getWidth() / getResources().getDisplayMetrics().density),
                        heightDp
                ),
                adListener != null ? adListener : new AdaptiveListener(),
                false,
                getAdUnitId(),
                continuation
        );
    }

    private Object loadAnchoredBanner(AdListener adListener, Continuation<? super View> continuation) {
        // Only the width in dp is passed here; no height is derived for anchored banners.
        return PremiumHelper.getInstance().getAdManager().loadBanner(
                PHAdSize.Companion.adaptiveAnchoredBanner(
                        MathKt.roundToInt(getWidth() / getResources().getDisplayMetrics().density)
                ),
                adListener != null ? adListener : new AdaptiveAnchoredListener(),
                false,
                getAdUnitId(),
                continuation
        );
    }

    private void warnBannerSetAfterAttach() {
        Logger.warn("Banner property is set after banner view is attached to window!");
    }

    public final PHAdSize.SizeType getBannerSize() {
        return bannerSize;
    }

    @Override
    public int getMinHeight() {
        // Takes the inline adaptive banner height for the current width in dp and converts it back
        // to pixels (unit 1 is dip). For example, 50dp at density 2.0 gives 100px. The result is
        // never below getMinimumHeight().
        return RangesKt.coerceAtLeast(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                                getContext(),
                                MathKt.roundToInt(getWidth() / getResources().getDisplayMetrics().density)
                        ).getHeight(),
                        getResources().getDisplayMetrics()
                ),
                getMinimumHeight()
        );
    }

    @Override
    public Object loadAdView(AdListener adListener, Continuation<? super View> continuation) {
        PHAdSize.SizeType bannerSize = getBannerSize();
        if (bannerSize == PHAdSize.SizeType.ADAPTIVE_ANCHORED) {
            return loadAnchoredBanner(adListener, continuation);
        }
        if (bannerSize == PHAdSize.SizeType.ADAPTIVE) {
            return loadAdaptiveBanner(adListener, continuation);
        }
        // Any size type other than the two handled ones throws a checked Exception that the
        // signature does not declare.
        throw sneakyThrow(new Exception("Banner should be adaptive anchored or adaptive"));
    }

    public final void setBannerSize(PHAdSize.SizeType sizeType) {
        // Once the view is attached, the call is only reported and bannerSize keeps its old value.
        if (ViewCompat.isAttachedToWindow(this)) {
            warnBannerSetAfterAttach();
        } else {
            bannerSize = sizeType;
        }
    }

    // Throws a checked exception without declaring it, as the caller expects
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Default no-op listener, used when loadAdaptiveBanner receives a null listener.
     */
    static final class AdaptiveListener extends AdListener {
        AdaptiveListener() {
            super();
        }
    }

    /**
     * Default no-op listener, used when loadAnchoredBanner receives a null listener.
     */
    static final class AdaptiveAnchoredListener extends AdListener {
        AdaptiveAnchoredListener() {
            super();
        }
    }
}
