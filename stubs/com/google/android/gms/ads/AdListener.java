// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, full play-services-ads is
// not served here): the callbacks of a banner load, all doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(String error) {
    }
}
