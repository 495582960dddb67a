/*
 * Robolectric tests of buying and unlocking songs: the purchase sheet opened from a music-list row
 * or from the player, pack coins, purchases coming back from billing into prefs, and a rewarded ad
 * that unlocks a song for a limited time. musicTab builds MainActivity and switches to the music
 * tab, row finds a list row by its title, and openSheet taps that row's purchase icon and binds
 * the sheet found by tag in the tab's child fragment manager. Stored state is read back through
 * read, which blocks on Prefs. When a test expects a purchase to be stored at launch, it grants
 * that purchase through the BillingClient test hooks before building the activity.
 */
package com.evnotec.purchase

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.databinding.ItemSongsOverlayBinding
import com.evnotec.databinding.PurchaseDialogBinding
import com.evnotec.ui.main.MainActivity
import com.evnotec.ui.player.PlayerActivity
import com.evnotec.ui.settleUntil
import com.evnotec.ui.assertPlayerOpened
import com.evnotec.ui.drawableRes
import com.evnotec.ui.prefs
import com.evnotec.util.BillingManager
import com.evnotec.util.Constants.BillingItems
import com.evnotec.util.Dialogs
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The tall screen lets the RecyclerView lay out every catalogue row at once. row only searches
 * attached children, so a row left off screen would make first() throw NoSuchElementException.
 */
@Config(qualifiers = "w360dp-h2000dp")
class PurchaseTest : AppTestBase() {
    /**
     * One hour in milliseconds, used to backdate reward timestamps against
     * System.currentTimeMillis.
     */
    private val hour = 3_600_000L
    /**
     * Runs a suspending Prefs block to completion on the test thread, so assertions see what is
     * stored at that moment.
     */
    private fun <T> read(block: suspend Prefs.() -> T) = runBlocking { prefs.block() }

    /**
     * setup() drives create, start and resume. The first idle lets the nav host and bottom bar
     * settle before the tab is switched, and the second lets the music fragment bind its list.
     */
    private fun musicTab(): ActivityController<MainActivity> {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        c.get().findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.navigation_music
        idle()
        return c
    }

    /**
     * A pause followed by a resume makes the activity run its resume path again, which the tests
     * rely on to re-read owned purchases.
     */
    private fun resume(c: ActivityController<*>) = c.pause().resume().also { idle() }

    /**
     * Binds each attached row and returns the first one whose title matches exactly.
     */
    private fun row(a: FragmentActivity, title: String): ItemSongsOverlayBinding {
        val rv: RecyclerView = a.findViewById(R.id.rv)!!
        return (0 until rv.childCount).map { ItemSongsOverlayBinding.bind(rv.getChildAt(it)) }.first { it.title.text == title }
    }

    /**
     * isShown is true only when the purchase button and all its ancestors are visible, so it reads
     * as the row's locked state.
     */
    private fun locked(a: FragmentActivity, title: String) = row(a, title).btnPurchase.isShown

    /**
     * The drawable resource the purchase icon was created from, used to tell the plain lock from
     * the clock lock.
     */
    private fun icon(a: FragmentActivity, title: String) = (row(a, title).btnPurchase.icon as ImageView).drawableRes()

    /**
     * The nav host's first child fragment is the shown tab. The purchase sheet is added to that
     * tab's child fragment manager, not to the activity's.
     */
    private fun tabFragments(a: FragmentActivity) =
        a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first().childFragmentManager

    /**
     * Null when no sheet is added, which the tests use to detect that the sheet was dismissed.
     */
    private fun sheet(fm: FragmentManager) = fm.findFragmentByTag("PurchaseBottomFragment") as DialogFragment?

    private fun openSheet(a: FragmentActivity, title: String): PurchaseDialogBinding {
        // The click only queues the fragment transaction. idle commits it so the sheet's view
        // exists, and the !! fails the test when no sheet was added.
        row(a, title).btnPurchase.icon.performClick()
        idle()
        return PurchaseDialogBinding.bind(sheet(tabFragments(a))!!.requireView())
    }

    /**
     * Reference matrix for a saturation value. FloatArray equality is by identity, so both sides
     * become lists for element-wise comparison, and the values must match exactly.
     */
    private fun saturation(s: Float) = ColorMatrix().apply { setSaturation(s) }.array.toList()
    /**
     * Copies a filter's matrix out for comparison. A null filter or any other filter type makes
     * the cast throw, so the image must carry a ColorMatrixColorFilter.
     */
    private fun saturationOf(filter: Any?) = ColorMatrix().also { (filter as ColorMatrixColorFilter).getColorMatrix(it) }.array.toList()

    // Job 10: the sheet from the music list shows song, prices and coins; a pack coin unlocks the song;
    // its play button opens the player on the song with autoplay.
    @Test
    fun sheetFromMusicListSpendsPackCoinAndPlaysPreview() {
        // Granted before launch, so the purchase is read and stored while the activity starts.
        BillingClient.grantPurchaseForTest("pack_of_10")
        val a = musicTab().get()
        // Owning a pack must also store the no-ads flag.
        assertTrue(read { getPackPurchased() && getNoAds() == true })
        val s = openSheet(a, "Canon in D")
        // The sheet fields in order are the song name, the single, pack and full-version prices,
        // then the coins left. A fresh pack holds 10.
        assertEquals(listOf("Canon in D", "$0.99", "$4.99", "$9.99", "10"),
            listOf(s.tvSongName, s.tvIndividualPrice, s.tvPackPrice, s.tvFullPrice, s.tvCoinAmount).map { it.text.toString() })
        assertTrue(locked(a, "Canon in D"))
        s.btnBuyPack.performClick()
        idle()
        // Spending a coin closes the sheet and adds only this song's sku to the purchased list.
        assertNull(sheet(tabFragments(a)))
        assertEquals(listOf("sng_canon_d"), read { getPurchasedSongs() })
        // The row is redrawn only after the pref write lands, so the test waits instead of
        // checking once.
        settleUntil { !locked(a, "Canon in D") }
        val s2 = openSheet(a, "Fur Elise")
        // One coin spent: 10 becomes 9.
        assertEquals("9", s2.tvCoinAmount.text.toString())
        // Play on the sheet closes it and starts the player on the sheet's song, id 7, with
        // autoplay.
        s2.btnPlay.icon.performClick()
        idle()
        assertNull(sheet(tabFragments(a)))
        a.assertPlayerOpened(7, autoPlay = true)
    }

    @Test
    fun resumeStoresOwnedPurchasesAndClearsWhenNoneOwned() {
        // A full-version grant stores both the full-version and no-ads flags at launch.
        BillingClient.grantPurchaseForTest("full")
        val c = musicTab()
        assertTrue(read { getFullVersion() && getNoAds() == true })
        settleUntil { !locked(c.get(), "Canon in D") }
        // With nothing owned any more, the re-read on resume sets all three stored flags back to
        // false, and the song locks again.
        BillingClient.ownedForTest.clear()
        resume(c)
        assertEquals(listOf(false, false, false), read { listOf(getFullVersion(), getNoAds(), getPackPurchased()) })
        settleUntil { locked(c.get(), "Canon in D") }
        // A completed purchase is acknowledged, then stored when the app resumes.
        val song = BillingClient.grantPurchaseForTest("sng_fur_elise")
        // The purchase is handed to BillingManager the way the billing library reports one, with
        // an OK result. idle lets the acknowledgement run.
        GlobalContext.get().get<BillingManager>().onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(song))
        idle()
        assertTrue(song.isAcknowledged)
        resume(c)
        assertEquals(listOf("sng_fur_elise"), read { getPurchasedSongs() })
        // Only the bought song unlocks. Canon in D stays locked because the full version was
        // cleared.
        settleUntil { !locked(c.get(), "Fur Elise") && locked(c.get(), "Canon in D") }
    }

    @Test
    fun usedUpPackAndCancelledFlowsFromPlayerStoreNothing() {
        BillingClient.grantPurchaseForTest("pack_of_10")
        // Ten song skus other than Canon in D, taken in enum order. Writing them both as pack
        // selections and as purchased songs uses up every coin of a 10-song pack.
        val used = BillingItems.entries.filter { it.sku.startsWith("sng_") && it.sku != "sng_canon_d" }.take(10).map { it.sku }
        read { updatePackSelectionSongs(used); updatePurchasedSongs(used) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // PlayerActivity.start records an intent on MainActivity, and the player is then built
        // from that intent for lullaby 5.
        PlayerActivity.start(main, 5)
        val p = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        p.binding.btnPurchase.icon.performClick()
        idle()
        // From the player, the sheet lives in the player's own fragment manager.
        val s = PurchaseDialogBinding.bind(sheet(p.supportFragmentManager)!!.requireView())
        assertEquals("Canon in D", s.tvSongName.text.toString())
        // No coins are left, so the pack button cannot unlock the song.
        assertEquals("0", s.tvCoinAmount.text.toString())
        // Each button is clicked with an idle after it, and none of them may close the sheet or
        // store anything.
        listOf(s.btnBuyPack, s.btnBuySong, s.btnBuyFull).forEach { it.performClick(); idle() }
        assertTrue(sheet(p.supportFragmentManager)!!.dialog!!.isShowing)
        // Compared as sets, so the stored order does not matter.
        assertEquals(used.toSet(), read { getPurchasedSongs() }.toSet())
        assertFalse(read { getFullVersion() })
    }

    @Test
    fun purchaseDialogCallsBackWithItsBillingItems() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lullaby 5 is the one the dialog must report as SNG_CANON_D.
        val canon = GlobalContext.get().get<EvnotecDataLoader>().allLullabyList.first { it.id == 5 }
        val items = mutableListOf<BillingItems>()
        val dialog = Dialogs.getPurchaseDialog(a, canon) { items += it }
        dialog.show()
        // The positive, neutral and negative buttons must report the single song, the pack and the
        // full version, in that order.
        listOf(WhichButton.POSITIVE, WhichButton.NEUTRAL, WhichButton.NEGATIVE).forEach { dialog.getActionButton(it).performClick() }
        assertEquals(listOf(BillingItems.SNG_CANON_D, BillingItems.PACK_OF_10, BillingItems.FULL), items)
    }

    // Job 11: a watched ad unlocks the song: clock icon, faded art, countdown in the player.
    @Test
    fun watchedAdUnlocksSongWithCountdown() {
        val a = musicTab().get()
        // The ad is made available before the watch button is pressed.
        RewardedAd.provideForTest()
        openSheet(a, "Moonlight Sonata").watchAdButton.button.performClick()
        // The reward arrives asynchronously, and the sheet closing marks it as granted.
        settleUntil { sheet(tabFragments(a)) == null }
        // single() fails unless exactly one reward is stored, as a pair of sku and time.
        val (sku, date) = read { getRewardedSongs() }.single()
        assertEquals("sng_moonlight_sonata", sku)
        // The stored time is the moment of the reward: at most one minute old and not in the
        // future.
        assertTrue(System.currentTimeMillis() - date.time in 0..60_000)
        settleUntil { icon(a, "Moonlight Sonata") == R.drawable.lock_with_clock }
        // The rewarded row's art is faded to 0.35 saturation, while an unrelated locked song keeps
        // the plain lock.
        assertEquals(saturation(0.35f), saturationOf(row(a, "Moonlight Sonata").image.colorFilter))
        assertEquals(R.drawable.ic_lock, icon(a, "Canon in D"))
        // A rewarded song opens the player from its row, and the player is built from the started
        // intent.
        row(a, "Moonlight Sonata").root.performClick()
        val p = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idle()
        assertTrue(p.binding.tvTrialDuration.isShown)
        // Seconds after the reward, the countdown already reads one minute under two hours.
        assertEquals("Expires in 1h 59m", p.binding.tvTrialDuration.text.toString())
        // The player background is faded further, to 0.15.
        assertEquals(saturation(0.15f), saturationOf(p.binding.backgroundIllustration.colorFilter))
    }

    @Test
    fun rewardInsideItsWindowStaysAndPastItIsLockedAndRemoved() {
        val now = System.currentTimeMillis()
        read {
            // Both calls are suspending, so they run inside read before the list is opened. The
            // reward is one hour old.
            GlobalContext.get().get<BillingManager>().disablePurchasedItems()
            addToRewardedSongs("sng_moonlight_sonata" to Date(now - hour))
        }
        val a = musicTab().get()
        settleUntil { icon(a, "Moonlight Sonata") == R.drawable.lock_with_clock }
        // A reward three hours old is added while the list is shown.
        read { addToRewardedSongs("sng_blue_danube" to Date(now - 3 * hour)) }
        // The expired entry is removed from storage, leaving only the one-hour reward.
        settleUntil { read { getRewardedSongs() }.map { it.first } == listOf("sng_moonlight_sonata") }
        // The expired song goes back to the plain lock, a shown purchase button and full
        // greyscale.
        assertEquals(R.drawable.ic_lock, icon(a, "The Blue Danube"))
        assertTrue(row(a, "The Blue Danube").btnPurchase.isShown)
        assertEquals(saturation(0f), saturationOf(row(a, "The Blue Danube").image.colorFilter))
        assertEquals(R.drawable.lock_with_clock, icon(a, "Moonlight Sonata"))
    }
}
