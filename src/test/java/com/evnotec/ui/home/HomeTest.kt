/*
 * Checks that the two home buttons open the player on lullaby 1 and, in blank mode, on sound 33.
 */
package com.evnotec.ui.home

import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.ui.assertPlayerOpened
import com.evnotec.ui.openTab
import com.evnotec.util.view.CircularButton
import org.junit.Test

class HomeTest : AppTestBase() {
    @Test
    fun homeButtonsOpenThePlayerOnLullabyOneAndSoundThirtyThree() {
        val activity = openTab(R.id.navigation_home)
        // The tap goes to the CircularButton's inner icon view.
        activity.findViewById<CircularButton>(R.id.btn_evnotec)!!.icon.performClick()
        activity.assertPlayerOpened(1)
        activity.findViewById<CircularButton>(R.id.btn_blank_sound)!!.icon.performClick()
        activity.assertPlayerOpened(33, blank = true)
    }
}
