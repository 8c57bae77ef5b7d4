package com.lanriren.sms.mms.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Default no-op listener, used when loadAnchoredBanner receives a null listener.
 */
public final class ShimmerBannerAdView$AdaptiveAnchoredListener extends AdListener {
    ShimmerBannerAdView$AdaptiveAnchoredListener() {
        super();
    }
}
