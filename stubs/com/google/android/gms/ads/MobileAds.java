// Stand-in for the Google Mobile Ads service (ads are not rebuilt here): no network, no ads shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    /** Reports the initialisation as complete at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real SDK calls back later, not before initialize returns.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
