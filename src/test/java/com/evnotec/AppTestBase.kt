package com.evnotec

import android.os.Looper
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a fresh EvnotecApplication (and so a fresh Koin); the billing stand-in's owned
 * purchases are shared by the process, so they are cleared too.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @After
    fun resetApp() {
        stopKoin()
        BillingClient.ownedForTest.clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
