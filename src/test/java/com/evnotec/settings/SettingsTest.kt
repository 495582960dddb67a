/*
 * Robolectric tests of the settings tab, whose Compose content is reached through the semantics
 * tree of the real window. openSettings builds MainActivity, switches tab and waits for the
 * content. node, slider and switch look nodes up in the merged tree, tap sends a real down and up
 * touch to the root view, and until polls by advancing the main looper. Results are checked in
 * prefs, in started chooser intents and in log lines written by the billing code.
 */
package com.evnotec.settings

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import com.android.billingclient.api.BillingClient
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.ui.main.MainActivity
import com.evnotec.ui.prefs
import com.evnotec.util.BillingManager
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// The screen is driven through the Compose semantics tree of the real window (no compose test rule).
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SettingsTest : AppTestBase() {
    /**
     * Set by openSettings, which every test must call before any lookup.
     */
    private lateinit var activity: MainActivity

    // Robolectric drops queued looper messages between tests, which can leave Compose's process-wide
    // UI dispatcher waiting for them forever (no more recompositions): post its callback again.
    @Before
    fun restartComposeDispatcher() {
        // The dispatcher's private fields are read by name, so they must exist in the Compose
        // version on the classpath or getDeclaredField throws. Its callback is posted both as a
        // Runnable and as a frame callback, then 100 ms of looper time runs it.
        val d = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val field = { name: String -> d.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(d) }
        val callback = field("dispatchCallback")
        (field("handler") as Handler).post(callback as Runnable)
        (field("choreographer") as Choreographer).postFrameCallback(callback as Choreographer.FrameCallback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Depth-first search from the decor view for the first view that is a ViewRootForTest. It
     * returns null while the tab has no Compose content, as after switching away.
     */
    private fun root(v: View = activity.window.decorView): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /**
     * Passing true asks for the merged tree, so a button's label sits on the clickable node that
     * tap hits.
     */
    private fun nodes() = root()!!.semanticsOwner.getAllSemanticsNodes(true)
    /**
     * Matches when any of a node's text entries equals the label exactly, and returns null when
     * none does.
     */
    private fun node(text: String) = nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    /**
     * single() throws unless exactly one slider is on screen. The switch lookup below has the same
     * rule.
     */
    private fun slider() = nodes().single { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null }
    private fun switch() = nodes().single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
    private fun position() = slider().config[SemanticsProperties.ProgressBarRangeInfo].current
    /**
     * Inside until, repeat(300) { } still resolves to the standard library function, since this
     * one takes no arguments.
     */
    private fun repeat() = switch().config[SemanticsProperties.ToggleableState]

    /**
     * Up to 300 rounds of 50 ms looper time plus a 10 ms real sleep, which gives work on other
     * threads a chance to finish. That is about 15 s of virtual time and 3 s of real time before
     * failing with the given name.
     */
    private fun until(what: String, cond: () -> Boolean) {
        repeat(300) {
            if (cond()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        throw AssertionError("never: $what")
    }

    private fun openTab(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // One second of looper time lets the navigation and its animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun openSettings() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openTab(R.id.navigation_settings)
        // Compose attaches its content after the tab opens, so the root can still be null right
        // after openTab.
        until("settings shown") { root() != null && node("Sleep timer") != null }
    }

    // A finger tap in the upper part of the node (the two purchase buttons overlap).
    private fun tap(n: SemanticsNode) {
        // Down and up share one timestamp and both land at the node's horizontal centre, a quarter
        // of its height below its top edge.
        val b = n.boundsInRoot
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            root()!!.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, b.center.x, b.top + b.height / 4, 0))
        idle()
    }

    /**
     * The app starts a chooser, and this returns the intent it wraps, read with the typed
     * getParcelableExtra overload.
     */
    private fun chosen(): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    @Test
    fun settingsTabShowsTheScreenAndLaunchesTheFullVersionPurchase() {
        openSettings()
        for (t in listOf("Complete bundle", "Buy now", "Sleep timer", "5 min", "30 min", "120 min", "Repeat single lullaby",
            "Contact us", "Privacy Policy", "Terms & Conditions", "Version 1.0.1")) assertTrue(t, node(t) != null)
        // The slider ranges from 5 to 120 and starts at 30. Repeat starts off.
        assertEquals(5f..120f, slider().config[SemanticsProperties.ProgressBarRangeInfo].range)
        assertEquals(30f, position())
        assertEquals(ToggleableState.Off, repeat())

        // Both controls launch the billing flow for the full version. Each launch logs once and
        // ends in a cancel, so each log line appears twice and the button stays.
        tap(node("Complete bundle")!!)
        tap(node("Buy now")!!)
        val logs = ShadowLog.getLogs().map { it.msg }
        assertEquals(2, logs.count { it.startsWith("launchBillingFlow") && it.endsWith("sku: full") })
        assertEquals(2, logs.count { it == "User canceled purchase flow." })
        assertTrue(node("Buy now") != null)
    }

    @Test
    fun ownedFullVersionHidesThePurchaseBlock() {
        // Granted before launch, and the block disappears once the full version is stored.
        BillingClient.grantPurchaseForTest("full")
        openSettings()
        until("block hidden") { node("Buy now") == null && node("Complete bundle") == null }
        assertTrue(runBlocking { prefs.getFullVersion() })
        assertTrue(node("Sleep timer") != null)
    }

    @Test
    fun timerAndRepeatAreSavedAndShownAgain() {
        // Stored before the screen opens, so the screen must show them from prefs.
        runBlocking { prefs.updateTimerPosition(45f); prefs.updateAudioRepeat(true) }
        openSettings()
        until("stored values shown") { position() == 45f && repeat() == ToggleableState.On }
        // The slider is moved through its SetProgress action rather than a drag. The tap on the
        // switch then turns repeat from On to Off.
        slider().config[SemanticsActions.SetProgress].action!!(60f)
        tap(switch())
        // Both the label and the stored values must change.
        until("saved") { node("60 min") != null && runBlocking { prefs.getTimerPosition() == 60f && !prefs.getAudioRepeat() } }

        // Leaving the tab removes the Compose root. Coming back must rebuild the screen from the
        // saved values.
        openTab(R.id.navigation_home)
        assertNull(root())
        openTab(R.id.navigation_settings)
        until("restored") { root() != null && position() == 60f && repeat() == ToggleableState.Off }
        assertTrue(node("60 min") != null)
    }

    // The billing re-read on resume writes prefs inside runBlocking on the main thread.
    @Test
    fun aSaveFromTheScreenDoesNotFreezeTheBillingWrites() {
        openSettings()
        // The slider save is started and the billing writes run straight after it. withTimeout
        // fails the test if they wait more than 5 s.
        slider().config[SemanticsActions.SetProgress].action!!(90f)
        runBlocking { withTimeout(5000) { GlobalContext.get().get<BillingManager>().disablePurchasedItems() } }
        // The save must still land afterwards.
        until("saved") { runBlocking { prefs.getTimerPosition() == 90f } }
    }

    @Test
    fun contactAndLinksStartTheirIntents() {
        openSettings()
        tap(node("Contact us")!!)
        val mail = chosen()
        // The mail intent uses SENDTO with a bare mailto: URI, one recipient and a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // Each link opens a VIEW intent on its own address.
        for ((text, url) in listOf("Privacy Policy" to "https://example.com/privacy", "Terms & Conditions" to "https://example.com/terms")) {
            tap(node(text)!!)
            val link = chosen()
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertEquals(url, link.dataString)
        }
    }
}
