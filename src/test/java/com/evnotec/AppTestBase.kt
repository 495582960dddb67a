package com.evnotec

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a fresh EvnotecApplication (and so a fresh Koin); what the stand-ins were given
 * (owned purchases, ads not yet loaded) is shared by the process, so it is cleared too.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @After
    fun resetApp() {
        // Without this, the next test's Application fails when it starts Koin again.
        stopKoin()
        BillingClient.ownedForTest.clear()
        InterstitialAd.withdrawForTest()
        RewardedAd.withdrawForTest()
    }

    /**
     * Runs only the tasks due now; the paused main-looper clock does not move.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
