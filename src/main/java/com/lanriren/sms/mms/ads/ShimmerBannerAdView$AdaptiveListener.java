package com.lanriren.sms.mms.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Default no-op listener, used when loadAdaptiveBanner receives a null listener.
 */
public final class ShimmerBannerAdView$AdaptiveListener extends AdListener {
    ShimmerBannerAdView$AdaptiveListener() {
        super();
    }
}
