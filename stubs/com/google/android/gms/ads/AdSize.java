// Stand-in for the Google Mobile Ads service (ads are not rebuilt here): no network, no ads shown.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /** The given width with a standard 50 dp banner height. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp, whereas the real SDK derives it from the width.
        return new AdSize(width, 50);
    }
}
