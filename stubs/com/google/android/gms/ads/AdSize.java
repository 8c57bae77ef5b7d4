// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads, full play-services-ads is not
// served here): only the inline adaptive size the banner view asks for.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An inline adaptive size of the given width in dp. Its height is 0: the ad server chooses a
     * height up to the screen's, known only once an ad has loaded.
     */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
