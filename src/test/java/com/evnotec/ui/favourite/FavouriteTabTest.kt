/*
 * Robolectric tests of the favourites tab. Stored favourite ids are listed in catalogue order, and
 * play opens the player in favourites mode. The trash button removes an id from prefs, back
 * returns to home, and with the full version granted the ad banner hides while the empty state
 * shows.
 */
package com.evnotec.ui.favourite

import android.view.View
import com.android.billingclient.api.BillingClient
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.databinding.FragmentFavouritesBinding
import com.evnotec.databinding.ItemFavoritesBinding
import com.evnotec.ui.assertPlayerOpened
import com.evnotec.ui.main.MainActivity
import com.evnotec.ui.openTab
import com.evnotec.ui.prefs
import com.evnotec.ui.rows
import com.evnotec.ui.settleUntil
import com.evnotec.util.Constants
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FavouriteTabTest : AppTestBase() {
    private fun MainActivity.items() = rows().map { ItemFavoritesBinding.bind(it) }
    /**
     * The screen binding is made from layout_empty's parent, so that view must be a direct child
     * of the fragment's root.
     */
    private fun MainActivity.screen() = FragmentFavouritesBinding.bind(findViewById<View>(R.id.layout_empty)!!.parent as View)

    @Test
    fun favouritesInCatalogueOrderPlayInFavouritesModeTrashRemovesAndBackGoesHome() {
        // Stored as 33, 6, 1 but listed as 1, 6, 33.
        val activity = openTab(R.id.navigation_favourites) { updateFavorites(listOf(33, 6, 1)) }
        settleUntil { activity.items().size == 3 }
        val items = activity.items()
        assertEquals(listOf("Brahms Lullaby", "Moonlight Sonata", "White Noise"), items.map { it.title.text.toString() })
        // Lullaby 33 has no fixed length and shows ∞.
        assertEquals(listOf("2:30", "3:00", "∞"), items.map { it.duration.text.toString() })
        assertEquals(View.GONE, activity.screen().layoutEmpty.visibility)
        assertEquals(View.VISIBLE, activity.screen().adViewContainer.visibility)
        assertTrue(activity.screen().adViewContainer.getChildAt(0) is AdView)

        items[1].btnPlay.icon.performClick()
        // Row two is lullaby 6, opened with the favourites flag.
        activity.assertPlayerOpened(6, favourites = true)

        items[0].btnTrash.performClick()
        settleUntil { activity.items().size == 2 }
        // Only membership is checked, because the stored list is sorted first.
        assertEquals(listOf(6, 33), runBlocking { prefs.getFavorites() }.sorted())
        assertEquals(listOf("Moonlight Sonata", "White Noise"), activity.items().map { it.title.text.toString() })

        activity.screen().imgBack.performClick()
        settleUntil { activity.navController.currentDestination?.id == R.id.navigation_home }
    }

    @Test
    fun noFavouritesShowsTheEmptyStateAndNoAdsHidesTheBanner() {
        BillingClient.grantPurchaseForTest(Constants.BillingItems.FULL.sku)
        val activity = openTab(R.id.navigation_favourites)
        // Waits for the banner to hide, since the no-ads state arrives after launch.
        settleUntil { activity.screen().adViewContainer.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.screen().layoutEmpty.visibility)
        assertEquals(0, activity.items().size)
    }
}
