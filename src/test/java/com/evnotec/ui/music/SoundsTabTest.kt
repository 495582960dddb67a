/*
 * Opens the sounds tab and checks its three rows: the titles in a fixed order, an infinity sign as
 * the duration, a hidden author, and a purchase button shown only on the last row. It then checks
 * that clicking a row opens the player in blank mode.
 */
package com.evnotec.ui.music

import android.view.View
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.databinding.ItemSongsOverlayBinding
import com.evnotec.ui.assertPlayerOpened
import com.evnotec.ui.openTab
import com.evnotec.ui.rows
import org.junit.Assert.assertEquals
import org.junit.Test

class SoundsTabTest : AppTestBase() {
    @Test
    fun soundsTabListsBlankSoundsWithInfinityAndOpensThePlayerInBlankMode() {
        val activity = openTab(R.id.navigation_sounds)
        val items = activity.rows().map { ItemSongsOverlayBinding.bind(it) }
        assertEquals(listOf("White Noise", "Gentle Rain", "Dreaming Hum"), items.map { it.title.text.toString() })
        items.forEach {
            assertEquals("∞", it.duration.text.toString())
            assertEquals(View.GONE, it.author.visibility)
        }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), items.map { it.btnPurchase.visibility })
        items[0].root.performClick()
        activity.assertPlayerOpened(33, blank = true)
        // The last row still opens the player, even though its purchase button is visible.
        items[2].root.performClick()
        activity.assertPlayerOpened(35, blank = true)
    }
}
