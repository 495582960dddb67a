// Stand-in for Google Mobile Ads' interstitials (not served here): load() fails with "No fill" unless a test provided an ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.deliver

open class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** For tests: whether show() was called. */
    var shown = false
        private set

    fun show(activity: Activity) {
        shown = true
        // Nothing is displayed and onAdImpression never fires, unlike a real interstitial.
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }

    /** For tests: the user closes the ad. */
    fun dismiss() {
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        private var nextAd: InterstitialAd? = null

        /** For tests: the next load() hands out [ad], once. */
        @JvmStatic fun provideForTest(ad: InterstitialAd = InterstitialAd()) = ad.also { nextAd = it }
        @JvmStatic fun withdrawForTest() { nextAd = null }

        @JvmStatic fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            deliver(nextAd, callback)
            nextAd = null
        }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
