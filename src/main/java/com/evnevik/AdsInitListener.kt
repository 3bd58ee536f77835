/*
 * Receives the ads SDK's initialization-complete callback from MobileAds.initialize and ignores
 * the reported status.
 */
package com.evnevik

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object AdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
}
