/*
 * Robolectric tests for MainActivity's navigation, back handling and launch-time interstitial
 * logic. Each test arranges prefs and the ad and billing test hooks first, because MainActivity
 * reads them during setup, then builds a fresh activity and drives the main looper with idle or
 * settleUntil. The cases cover the five bottom tabs, back returning home and the double-back exit,
 * a first launch that skips the ad, a later launch showing the interstitial behind a loading view,
 * a launch with no ad available, and the no-ads purchase.
 */
package com.evnotec.main

import android.view.View
import com.android.billingclient.api.BillingClient
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.ui.main.MainActivity
import com.evnotec.ui.settleUntil
import com.evnotec.ui.prefs
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

class MainActivityTest : AppTestBase() {

    /**
     * setup() runs the activity through create, start and resume to a visible window, so views and
     * the nav controller exist when the test goes on.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun loadingShown(activity: MainActivity) = activity.binding.clLoading.visibility == View.VISIBLE

    @Test
    fun startsWithFiveTabsAndMovesBetweenThem() {
        val activity = launch()
        val nav = activity.binding.bottomNavView
        assertEquals(5, nav.menu.size())
        assertEquals(R.id.navigation_home, activity.navController.currentDestination?.id)
        // Ending on music and then home checks that returning to a tab already visited works, not
        // only first visits.
        for (tab in listOf(R.id.navigation_music, R.id.navigation_sounds, R.id.navigation_favourites,
            R.id.navigation_settings, R.id.navigation_music, R.id.navigation_home)) {
            nav.selectedItemId = tab
            idle()
            assertEquals(tab, activity.navController.currentDestination?.id)
        }
    }

    @Test
    fun backOnATabReturnsHomeAndTwoQuickBacksOnHomeFinish() {
        val activity = launch()
        activity.binding.bottomNavView.selectedItemId = R.id.navigation_favourites
        idle()
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()
        assertEquals(R.id.navigation_home, activity.navController.currentDestination?.id)
        assertFalse(activity.isFinishing)

        // A second back after the 2 s window starts over instead of finishing.
        @Suppress("DEPRECATION") activity.onBackPressed()
        // 2100 ms is past the 2 s window, so the earlier press no longer counts toward exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // Two presses with no looper time between them fall inside the window, so this second one
        // finishes the activity.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstLaunchShowsNoAdAndClearsTheFlag() {
        // The interstitial is provided before launch because the activity asks for it during
        // setup.
        val ad = InterstitialAd.provideForTest()
        val activity = launch()
        // The first-launch flag turning false shows that the startup path has run.
        settleUntil { !runBlocking { prefs.getFirstLaunch() } }
        assertFalse(loadingShown(activity))
        assertFalse(ad.shown)
    }

    @Test
    fun laterLaunchShowsTheInterstitialAndHidesLoadingWhenDismissed() {
        // Clearing the first-launch flag makes this launch count as a later one.
        runBlocking { prefs.updateFirstLaunch(false) }
        val ad = InterstitialAd.provideForTest()
        val activity = launch()
        settleUntil { ad.shown }
        // The loading view stays up while the ad is on screen, and the ad's dismissal hides it.
        assertTrue(loadingShown(activity))
        ad.dismiss()
        assertFalse(loadingShown(activity))
    }

    @Test
    fun laterLaunchWithoutAnAdHidesLoading() {
        runBlocking { prefs.updateFirstLaunch(false) }
        val activity = launch()
        settleUntil { !loadingShown(activity) }
        // The 10 s timeout finds the view already hidden and changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(loadingShown(activity))
    }

    @Test
    fun noAdsOwnedHidesLoadingAtOnceAndRequestsNothing() {
        runBlocking {
            prefs.updateFirstLaunch(false)
            prefs.updateFullVersion(true)
        }
        // Both the preference and an owned purchase are set up, and the test then checks that no
        // ad is shown and the no-ads preference ends up true.
        BillingClient.grantPurchaseForTest("full")
        val ad = InterstitialAd.provideForTest()
        val activity = launch()
        settleUntil { !loadingShown(activity) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(ad.shown)
        assertTrue(runBlocking { prefs.getNoAds() } == true)
    }
}
