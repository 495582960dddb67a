/*
 * Robolectric tests of the music tab's rows: title, author, duration, lock icon, heart and art
 * saturation for free, purchased, rewarded and locked songs. They also cover the clicks that open
 * the player and the purchase sheet and toggle a favourite. A purchase through billing, a reward
 * stored in prefs and the full-version flag written straight to prefs each change the rows, and
 * the tests wait for the list to redraw after each one.
 */
package com.evnotec.ui.music

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.databinding.ItemSongsOverlayBinding
import com.evnotec.ui.PurchaseBottomFragment
import com.evnotec.ui.assertPlayerOpened
import com.evnotec.ui.currentTab
import com.evnotec.ui.drawableRes
import com.evnotec.ui.openTab
import com.evnotec.ui.prefs
import com.evnotec.ui.rows
import com.evnotec.ui.saturation
import com.evnotec.ui.settleUntil
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MusicTabTest : AppTestBase() {
    /**
     * rows lays the list out 20000 pixels tall, so every catalogue row is an attached child.
     */
    private fun com.evnotec.ui.main.MainActivity.items() = rows().map { ItemSongsOverlayBinding.bind(it) }

    @Test
    fun musicTabListsTheCatalogueOpensThePlayerAndThePurchaseSheetAndStoresTheHeart() {
        val activity = openTab(R.id.navigation_music)
        val items = activity.items()
        // The catalogue shows eight songs. Index 0 is free and index 4 is locked.
        assertEquals(8, items.size)
        val brahms = items[0]
        assertEquals(listOf("Brahms Lullaby", "Johannes Brahms", "2:30"),
            listOf(brahms.title.text, brahms.author.text, brahms.duration.text).map { it.toString() })
        assertEquals(View.GONE, brahms.btnPurchase.visibility)
        assertEquals(View.VISIBLE, brahms.btnFavorite.visibility)
        val canon = items[4]
        assertEquals("Canon in D", canon.title.text.toString())
        assertEquals(View.VISIBLE, canon.btnPurchase.visibility)
        assertEquals(R.drawable.ic_lock, (canon.btnPurchase.icon as ImageView).drawableRes())
        // A locked song's art is full greyscale, within 0.01.
        assertEquals(0f, canon.image.saturation(), 0.01f)

        brahms.root.performClick()
        activity.assertPlayerOpened(1)
        // Tapping a locked song's row still opens the player.
        canon.root.performClick()
        activity.assertPlayerOpened(5)

        canon.btnPurchase.icon.performClick()
        // The sheet is added to the tab's child fragment manager, and the commit needs the looper.
        settleUntil { activity.currentTab()!!.childFragmentManager.findFragmentByTag("PurchaseBottomFragment") != null }
        val sheet = activity.currentTab()!!.childFragmentManager.findFragmentByTag("PurchaseBottomFragment") as PurchaseBottomFragment
        assertEquals("Canon in D", sheet.requireView().findViewById<TextView>(R.id.tv_song_name)!!.text.toString())
        sheet.dismiss()

        brahms.btnFavorite.performClick()
        // The heart stores the id and a second tap removes it. isSelected follows the stored list.
        settleUntil { runBlocking { prefs.getFavorites() } == listOf(1) }
        assertTrue(activity.items()[0].btnFavorite.isSelected)
        activity.items()[0].btnFavorite.performClick()
        settleUntil { runBlocking { prefs.getFavorites() }.isEmpty() }
        assertFalse(activity.items()[0].btnFavorite.isSelected)
    }

    @Test
    fun rowsShowFreePurchasedRewardedAndLockedAndFullVersionUnlocksAll() {
        BillingClient.grantPurchaseForTest("sng_canon_d")
        // Canon in D is bought through billing, and Moonlight Sonata is rewarded just now.
        val activity = openTab(R.id.navigation_music) { addToRewardedSongs("sng_moonlight_sonata" to Date()) }
        // Waits for the purchase to be stored and the row redrawn.
        settleUntil { activity.items()[4].btnPurchase.visibility == View.GONE }
        // free 1, purchased 5, rewarded 6, locked 7
        val (free, purchased, rewarded, locked) = activity.items().let { listOf(it[0], it[4], it[5], it[6]) }
        for (owned in listOf(free, purchased)) {
            assertEquals(View.GONE, owned.btnPurchase.visibility)
            assertEquals(View.VISIBLE, owned.btnFavorite.visibility)
            assertEquals(1f, owned.image.saturation(), 0.01f)
        }
        assertEquals(View.VISIBLE, rewarded.btnPurchase.visibility)
        assertEquals(R.drawable.lock_with_clock, (rewarded.btnPurchase.icon as ImageView).drawableRes())
        // Unlike owned songs, a rewarded song shows the clock lock and hides its heart.
        assertEquals(View.GONE, rewarded.btnFavorite.visibility)
        assertEquals(0.35f, rewarded.image.saturation(), 0.01f)
        assertEquals(View.VISIBLE, locked.btnPurchase.visibility)
        assertEquals(R.drawable.ic_lock, (locked.btnPurchase.icon as ImageView).drawableRes())
        assertEquals(0f, locked.image.saturation(), 0.01f)

        // Writing the full-version flag straight to prefs, without billing, must unlock every row.
        runBlocking { prefs.updateFullVersion(true) }
        settleUntil { activity.items().all { it.btnPurchase.visibility == View.GONE } }
        activity.items().forEach {
            assertEquals(View.VISIBLE, it.btnFavorite.visibility)
            assertEquals(1f, it.image.saturation(), 0.01f)
        }
    }
}
