// Stand-in for Google Mobile Ads' rewarded ads (not served here): load() fails with "No fill" unless a test provided an ad.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.deliver

class RewardItem(val amount: Int, val type: String)

open class RewardedAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** Shows, rewards and closes at once. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        // A real rewarded ad waits for the user before rewarding and closing.
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        listener.onUserEarnedReward(RewardItem(1, "reward"))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        private var nextAd: RewardedAd? = null

        /** For tests: the next load() hands out [ad], once. */
        @JvmStatic fun provideForTest(ad: RewardedAd = RewardedAd()) = ad.also { nextAd = it }
        @JvmStatic fun withdrawForTest() { nextAd = null }

        @JvmStatic fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            deliver(nextAd, callback)
            nextAd = null
        }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
