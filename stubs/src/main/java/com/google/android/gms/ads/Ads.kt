// Stand-in for Google Mobile Ads (not served here): requests, errors and callbacks; nothing is ever filled.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class AdRequest {
    class Builder { fun build() = AdRequest() }
}

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/** Answers a load on the main looper: [ad] if a test provided one, else "No fill". */
internal fun <T : Any> deliver(ad: T?, callback: AdLoadCallback<T>) {
    Handler(Looper.getMainLooper()).post {
        if (ad != null) callback.onAdLoaded(ad) else callback.onAdFailedToLoad(LoadAdError(3, "No fill"))
    }
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

object MobileAds {
    /**
     * Does nothing here, whereas the real SDK starts up on this call.
     */
    @JvmStatic fun initialize(context: Context) {}
}
