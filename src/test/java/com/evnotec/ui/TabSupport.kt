package com.evnotec.ui

import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evnotec.R
import com.evnotec.ui.main.MainActivity
import com.evnotec.ui.player.PlayerActivity
import com.evnotec.util.Constants
import com.evnotec.util.Prefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Resolved from Koin on every access.
 */
val prefs: Prefs get() = GlobalContext.get().get()

/** Idles the main looper until the check holds; DataStore writes finish on their own thread. */
fun settleUntil(check: () -> Boolean) {
    // Up to 500 tries with 10 ms sleeps, about 5 s real; the final assert reports the failure.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    assertTrue("condition not reached", check())
}

/** Stores the given prefs, launches the app and taps the bottom-navigation tab. */
fun openTab(tabId: Int, prepare: suspend Prefs.() -> Unit = {}): MainActivity {
    runBlocking { prefs.prepare(); prefs.getFavorites() }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Home is shown at launch, so only other tabs need a click.
    if (tabId != R.id.navigation_home) activity.binding.bottomNavView.findViewById<View>(tabId)!!.performClick()
    // Waits for both the destination and the resumed fragment, since either can lag behind the
    // click.
    settleUntil { activity.navController.currentDestination?.id == tabId && activity.currentTab()?.isResumed == true }
    return activity
}

fun MainActivity.currentTab(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

/** The list's rows, laid out tall enough to hold them all. */
fun MainActivity.rows(): List<View> {
    shadowOf(Looper.getMainLooper()).idle()
    val rv = findViewById<RecyclerView>(R.id.rv)!!
    // Exact 1080 × 20000 px measure makes every row a child, whatever the screen size.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 20000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/** Asserts the next started activity is the player with these extras. */
fun MainActivity.assertPlayerOpened(id: Int, blank: Boolean = false, favourites: Boolean = false, autoPlay: Boolean = false) {
    val intent: Intent = shadowOf(this).nextStartedActivity
    assertEquals(PlayerActivity::class.java.name, intent.component?.className)
    assertEquals(id, intent.getIntExtra(Constants.LULLABY_ID, -1))
    // The default is the opposite of the expected value, so a missing extra fails the assert.
    assertEquals(blank, intent.getBooleanExtra(Constants.BLANK_LIST, !blank))
    assertEquals(favourites, intent.getBooleanExtra(Constants.FAVOURITE_LIST, !favourites))
    assertEquals(autoPlay, intent.getBooleanExtra(Constants.AUTOPLAY, !autoPlay))
}

/** Colour saturation of an image's ColorMatrix filter (1 = full colour, 0 = greyscale). */
fun ImageView.saturation(): Float {
    val m = ColorMatrix().also { (colorFilter as ColorMatrixColorFilter).getColorMatrix(it) }
    // setSaturation(s) puts 0.715 × (1 − s) in entry 1, e.g. 0.46475 gives 1 − 0.65 = 0.35.
    return 1f - m.array[1] / 0.715f
}

fun ImageView.drawableRes(): Int = shadowOf(drawable).createdFromResId
