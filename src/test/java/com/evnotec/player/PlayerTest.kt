/*
 * Robolectric end-to-end tests for the player screen and AudioService, using real ExoPlayer
 * playback of downloaded files. open sets connectivity and preferences and starts PlayerActivity
 * the way another screen would. pump hands each started-service intent to one live AudioService,
 * creating it when needed and destroying it once it stops itself. Two clocks are used: await spins
 * real time for work on other threads such as downloads and ExoPlayer parsing, while run advances
 * the paused main looper in 10 ms steps for timers and progress. The sessionMetadata map carries
 * session metadata to controllers, so the notification and the screen can read it.
 */
package com.evnotec.player

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.evnotec.AppTestBase
import com.evnotec.R
import com.evnotec.data.retrofit.EvnotecAPI
import com.evnotec.databinding.PurchaseDialogBinding
import com.evnotec.service.AudioService
import com.evnotec.ui.player.PlayerActivity
import com.evnotec.ui.prefs
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import com.google.android.exoplayer2.Player
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.SequenceInputStream
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import retrofit2.Response

/**
 * The map lives in the companion and outlasts each test; lookups are by token, so a controller
 * only ever sees the metadata set by the session with its own token.
 */
@Config(shadows = [PlayerTest.LinkedSession::class, PlayerTest.LinkedController::class])
class PlayerTest : AppTestBase() {
    // Android's session service hands a session's metadata to the controllers of its token;
    // Robolectric's controllers only return what a test sets, so these two link them.
    @Implements(MediaSession::class)
    class LinkedSession : ShadowMediaSession() {
        @RealObject lateinit var session: MediaSession
        /**
         * Stores the metadata rather than passing it on; controllers reach it only through this
         * map. A null is stored as well, which clears what controllers read.
         */
        @Implementation fun setMetadata(metadata: MediaMetadata?) { sessionMetadata[session.sessionToken] = metadata }
    }

    @Implements(MediaController::class)
    class LinkedController : ShadowMediaController() {
        @RealObject lateinit var controller: MediaController
        /**
         * A controller whose token no session has written to gets null, the same result as a
         * session with no metadata.
         */
        @Implementation override fun getMetadata() = sessionMetadata[controller.sessionToken]
    }

    companion object { val sessionMetadata = mutableMapOf<MediaSession.Token, MediaMetadata?>() }

    private val app get() = RuntimeEnvironment.getApplication()
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Null until pump sees the first service intent, and set back to null after the service stops
     * itself or is destroyed, so exo is null whenever no service is running.
     */
    private var svc: ServiceController<AudioService>? = null
    /**
     * Null while there is no service or the service has built no player; the tests read null as
     * "nothing was loaded".
     */
    private val exo get() = svc?.get()?.player?.exoPlayer
    private lateinit var act: PlayerActivity
    private val b get() = act.binding
    /**
     * Latched true once the loading view is seen visible during await, because it can show and
     * hide between two checks; tests reset it before the step they watch.
     */
    private var loadingSeen = false

    /**
     * Offline clears the active network info; online registers capabilities with
     * NET_CAPABILITY_INTERNET on the active network. arrange runs against the injected Prefs
     * before the activity starts, so the screen reads the arranged state when it is created.
     */
    private fun open(id: Int, online: Boolean = true, arrange: suspend Prefs.() -> Unit = {}) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        if (!online) shadowOf(cm).setActiveNetworkInfo(null)
        else shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        runBlocking { prefs.arrange() }
        // A plain host activity calls PlayerActivity.start so the real launch intent and its
        // extras are built; that started intent is then used to build the PlayerActivity under
        // test.
        val host = Robolectric.buildActivity(Activity::class.java).create().get()
        PlayerActivity.start(host, id, autoPlay = true)
        act = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The activity starts AudioService during setup, so its intent is handed over right away.
        pump()
    }

    // Hands each started-service Intent to a real AudioService, as Android would.
    private fun pump() {
        // Loops until no started-service intent is left, so intents the service itself queues are
        // delivered as well.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Reuses the running service, since Android keeps one instance per service, and
            // creates a new one only when none is running.
            val c = svc ?: Robolectric.buildService(AudioService::class.java).create().also { svc = it }
            c.get().onStartCommand(intent, 0, 1)
            // A service that stopped itself is destroyed so that the next intent gets a fresh one.
            if (shadowOf(c.get()).isStoppedBySelf) { c.destroy(); svc = null }
        }
    }

    // Real time, one main-looper task at a time (downloads on IO, ExoPlayer parsing its file).
    private fun await(done: () -> Boolean) {
        // Ten seconds of wall-clock time; running past it fails the test with "timed out" instead
        // of letting it hang.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // ExoPlayer's playback looper is drained on each pass so that player events keep
            // moving while the main looper is stepped.
            exo?.let { shadowOf(it.playbackLooper).idle() }
            // Sleeps 2 ms when the main queue is empty so other threads can progress; otherwise it
            // runs just one task, so the condition is checked between tasks.
            if (main.isIdle) Thread.sleep(2) else main.runOneTask()
            loadingSeen = loadingSeen || b.loadingView.root.isVisible
            pump()
        }
    }

    /**
     * True while the current item's file is on disk but ExoPlayer is still buffering with no
     * tracks, meaning it is still reading the file; with no player the result is false.
     */
    private fun parsing() = exo?.let { p ->
        p.currentTracks.isEmpty && p.playbackState == Player.STATE_BUFFERING &&
            File(p.currentMediaItem?.localConfiguration?.uri?.path ?: "").isFile
    } == true

    // Fake time in 10 ms steps, after any new track has been parsed.
    private fun run(ms: Long) = repeat((ms / 10).toInt()) {
        await { !parsing() }
        main.idleFor(Duration.ofMillis(10))
        exo?.let { shadowOf(it.playbackLooper).idle() }
        // The main looper is idled after the playback looper, so messages the player posted back
        // are handled in the same step.
        main.idle()
        pump()
    }

    /**
     * Waits until the current item's URI path ends in the song's file name, then runs 50 ms of
     * fake time so the screen catches up.
     */
    private fun awaitSong(name: String) {
        await { exo?.currentMediaItem?.localConfiguration?.uri?.path?.endsWith("/$name.ogg") == true }
        run(50)
    }

    /**
     * Needs both the player and the play/pause icon's selected state, so the service and the
     * screen must agree.
     */
    private val playing get() = exo?.isPlaying == true && b.btnPlayPause.icon.isSelected
    /**
     * The cached file is named after the song with .ogg added, in the app's files directory.
     */
    private fun cached(name: String) = File(app.filesDir, "$name.ogg")
    /**
     * The title of the latest dialog while it is showing; otherwise null.
     */
    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.md_text_title)?.text?.toString()

    @Test
    fun playbackDownloadsOnceCachesPlaysPausesAndAdvances() {
        open(1)
        awaitSong("lullaby_1")
        assertTrue(cached("lullaby_1").isFile)
        assertTrue(playing)
        assertEquals("Brahms Lullaby", b.tvTitle.text)
        assertEquals("0:03", b.tvTotalTime.text)
        val service = svc!!.get()
        // single() also checks that exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // A shared channel shows that the posted notification is the one the service went
        // foreground with.
        assertEquals(shown.channelId, shadowOf(service).lastForegroundNotification.channelId)
        // The session token in EXTRA_MEDIA_SESSION shows that setMediaSessionToken reached the
        // notification.
        assertEquals(service.sessionToken!!.token, shown.extras.getParcelable<Parcelable>(Notification.EXTRA_MEDIA_SESSION))
        // The title and text come from the session metadata through the linked controller, not
        // from ExoPlayer.
        assertEquals("Brahms Lullaby", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Johannes Brahms", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // 1.2 s of the 3 s song gives 0:01 elapsed and a waveform progress above 30.
        run(1200)
        assertEquals("0:01", b.tvCurrentTime.text)
        assertTrue(b.waveform.progress > 30f)
        b.btnPlayPause.icon.performClick()
        // A paused player keeps its position, so a further second of fake time leaves the time at
        // 0:01.
        pump(); run(1000)
        assertFalse(playing)
        assertEquals("0:01", b.tvCurrentTime.text)
        b.btnPlayPause.icon.performClick()
        pump(); run(50)
        assertTrue(playing)
        // The purchase sheet's play button resumes the loaded song here; no second player opens.
        b.btnPlayPause.icon.performClick()
        pump(); run(50)
        // Opening the sheet from the player makes its play button take the branch for an open
        // PlayerActivity.
        b.btnPurchase.icon.performClick()
        main.idle()
        val sheet = act.supportFragmentManager.findFragmentByTag("PurchaseBottomFragment") as DialogFragment
        PurchaseDialogBinding.bind(sheet.requireView()).btnPlay.icon.performClick()
        pump(); run(50)
        assertFalse(sheet.isAdded)
        assertTrue(generateSequence { shadowOf(act).nextStartedActivity }.none { it.component?.className == act.javaClass.name })
        assertTrue(playing)

        // Another 2000 ms passes the end of the first song, and the player moves to the second on
        // its own.
        run(2000)
        assertEquals("Twinkle Twinkle Little Star", b.tvTitle.text)
        awaitSong("lullaby_2")
        assertTrue(playing)

        // Forward to a song not yet cached shows the loading view during its download, and the
        // view must be gone once the song plays.
        b.btnForwards.icon.performClick()
        awaitSong("lullaby_3")
        assertTrue(loadingSeen && !b.loadingView.root.isVisible && playing)
        // The file's modification time is kept so the return visit can be shown to reuse the
        // cached copy.
        val download = cached("lullaby_2").lastModified()
        loadingSeen = false
        b.btnBackwards.icon.performClick()
        awaitSong("lullaby_2")
        // Going back to a cached song shows no loading view and leaves the file unwritten.
        assertFalse(loadingSeen)
        assertEquals(download, cached("lullaby_2").lastModified())
        assertTrue(playing)
        // The system may destroy the service with no stop command; playback ends with it.
        val player = exo!!
        svc!!.destroy(); svc = null
        assertFalse(player.isPlaying)
    }

    @Test
    fun aDownloadCutOffMidwayIsNotKeptAsTheCachedSong() {
        // 10,000 zero bytes can be read before the stream throws, so the download fails after part
        // of the file has arrived.
        val cutOff = SequenceInputStream(ByteArrayInputStream(ByteArray(10_000)),
            object : InputStream() { override fun read(): Int = throw IOException("connection reset") })
        // loadKoinModules overrides the EvnotecAPI single for this test only; resetApp stops Koin
        // afterwards.
        loadKoinModules(module { single<EvnotecAPI> { object : EvnotecAPI {
            override suspend fun downloadFile(fileUrl: String) = Response.success(cutOff.source().buffer().asResponseBody())
        } } })
        open(1)
        // Waits for the service's player, then checks that no partial file remains under the
        // song's cache name.
        await { exo != null }
        assertFalse(cached("lullaby_1").exists())
    }

    @Test
    fun offlineLoadsNothing() {
        open(1, online = false)
        // 4 s of fake time gives any delayed load the chance to happen before the checks.
        run(4000)
        assertEquals("Brahms Lullaby", b.tvTitle.text)
        assertNull(exo)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(b.loadingView.root.isVisible || cached("lullaby_1").exists())
    }

    @Test
    fun failedDownloadsReportMissingSongAndNeverHang() {
        // The loader's list is changed in place before opening, so the first song names a file the
        // server lacks and the second an unreachable address.
        GlobalContext.get().get<EvnotecDataLoader>().allLullabyList.let {
            it[0] = it[0].copy(song = "missing_song.ogg")
            it[1] = it[1].copy(song = "http://127.0.0.1:9/unreachable.ogg")
        }
        open(1)
        await { exo != null }
        // 4 s lets the failed download report its error and the player settle.
        run(4000)
        assertEquals(app.getString(R.string.error_media_not_found), ShadowToast.getTextOfLatestToast())
        assertFalse(b.btnPlayPause.icon.isSelected || cached("lullaby_1").exists())

        loadingSeen = false
        // Forward to the unreachable song must show loading and then hide it, even though the
        // connection fails.
        b.btnForwards.icon.performClick()
        await { loadingSeen && !b.loadingView.root.isVisible }
        run(500)
        assertEquals("Twinkle Twinkle Little Star", b.tvTitle.text)
        // The failed song leaves no service player, yet the title still moves on.
        assertNull(exo)
    }

    @Test
    fun controlsSkipLockedWrapTempoVolumeFavouriteAirplaneDarkAndBanner() {
        open(1)
        awaitSong("lullaby_1")
        // Back from the first song wraps around the list and passes over locked songs, landing on
        // the fourth.
        b.btnBackwards.icon.performClick()
        awaitSong("lullaby_4")
        assertEquals("Golden Slumbers", b.tvTitle.text)
        b.btnForwards.icon.performClick()
        awaitSong("lullaby_1")
        assertTrue(playing)

        // The loader's shared Lullaby object is held so its isFavourite flag can be checked
        // alongside the stored favourites.
        val brahms = GlobalContext.get().get<EvnotecDataLoader>().allLullabyList[0]
        b.btnFavorite.icon.performClick()
        // Both the stored id and the object's flag are awaited rather than asserted at once,
        // because the change does not land within the click.
        await { runBlocking { prefs.getFavorites() } == listOf(1) && brahms.isFavourite }
        assertTrue(b.btnFavorite.icon.isSelected)
        b.btnFavorite.icon.performClick()
        await { runBlocking { prefs.getFavorites() }.isEmpty() && !brahms.isFavourite }
        // Leaving the song and returning reloads it, so the favourite icon is checked again after
        // it is rebuilt.
        b.btnForwards.icon.performClick()
        awaitSong("lullaby_2")
        b.btnBackwards.icon.performClick()
        awaitSong("lullaby_1")
        assertFalse(b.btnFavorite.icon.isSelected)
        // The triangle button opens the tempo controls; the fast option sets the player's speed to
        // 1.25 through a service intent that pump delivers.
        b.btnTriangle.icon.performClick()
        b.imgTempoFast.performClick()
        pump()
        assertEquals(1.25f, exo!!.playbackParameters.speed)
        // Each full-speaker tap raises the music stream by one step and the low tap lowers it by
        // one, counted from the starting volume.
        b.btnSpeaker.icon.performClick()
        val audio = app.getSystemService(AudioManager::class.java)!!
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        b.imgSpeakerFull.performClick(); b.imgSpeakerFull.performClick()
        assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        b.imgSpeakerLow.performClick()
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        b.btnAirplaneMode.icon.performClick()
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(act).nextStartedActivity.action)
        // The bulb shows a dark overlay, and a tap on the overlay hides it.
        b.btnLightBulb.icon.performClick()
        assertTrue(b.layoutDark.isVisible)
        b.layoutDark.performClick()
        assertFalse(b.layoutDark.isVisible)

        assertTrue(b.adView.isVisible)
        // Under the back button, centred, not below the screen.
        assertTrue(b.adView.top in b.btnBack.bottom until b.root.height && b.adView.left > 0)
        // Turning on no-ads in prefs while the screen is open hides the banner without a restart.
        runBlocking { prefs.updateNoAds(true) }
        await { !b.adView.isVisible }
    }

    @Test
    fun repeatLoopsTheSongWhenOnAndAdvancesWhenOff() {
        open(1)
        awaitSong("lullaby_1")
        b.swRepeat.performClick()
        // Awaiting the saved value makes sure the write has finished before fake time runs.
        await { runBlocking { prefs.getAudioRepeat() } }
        // 4 s is past the end of the 3 s song, yet the title stays and playback continues because
        // the song loops.
        run(4000)
        assertEquals("Brahms Lullaby", b.tvTitle.text)
        assertTrue(playing)
        // The next song loads with the repeat now chosen.
        b.btnForwards.icon.performClick()
        awaitSong("lullaby_2")
        // Repeat is still on, so the second song loops as well.
        run(4000)
        assertEquals("Twinkle Twinkle Little Star", b.tvTitle.text)
        // Turning repeat off during playback lets the current song end and move on to the third.
        b.swRepeat.performClick()
        run(2000)
        assertEquals("Hush Little Baby", b.tvTitle.text)
        assertFalse(runBlocking { prefs.getAudioRepeat() })
    }

    @Test
    fun sleepTimerStopsAPurchasedSongAfterTheSettingsMinutesWithoutAdvancingButALaterNaturalEndDoes() {
        // The purchase is granted to billing and also listed in prefs so the fifth song counts as
        // owned; the timings below put the timer's stop between 40 and 61 seconds.
        BillingClient.grantPurchaseForTest("sng_canon_d")
        open(5) {
            updatePurchasedSongs(listOf("sng_canon_d")); updateTimerPosition(1f); updateAudioRepeat(true)
        }
        awaitSong("lullaby_5")
        // Repeat is on, so the song is still playing at 40 s, and an owned song shows no trial
        // dialog.
        run(40_000)
        assertTrue(playing)
        assertNull(dialogTitle())
        // At 61 s the timer has fired: playback stops on the same song, the service leaves the
        // foreground and the notification is removed.
        run(21_000)
        assertFalse(playing)
        assertEquals("Canon in D", b.tvTitle.text)
        assertTrue(shadowOf(svc!!.get()).isForegroundStopped)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())

        // With repeat off and play pressed again, the song ends on its own and playback moves on
        // to the first song with no dialog.
        b.swRepeat.performClick()
        b.btnPlayPause.icon.performClick()
        pump(); run(4000)
        assertEquals("Brahms Lullaby", b.tvTitle.text)
        assertNull(dialogTitle())
    }

    @Test
    fun lockedSongPlaysTheDemoThenTheTrialDialogAndARewardedSongShowsItsCountdown() {
        // Fur Elise is marked rewarded from now, and repeat is on, so only the demo limit can stop
        // playback of the locked fifth song.
        open(5) {
            updateAudioRepeat(true); addToRewardedSongs("sng_fur_elise" to Date())
        }
        awaitSong("lullaby_5")
        // A song that is neither owned nor rewarded shows no trial countdown.
        assertFalse(b.tvTrialDuration.isVisible)
        // The demo is still playing at 29 s and has stopped by 31 s, after which the trial expired
        // dialog shows.
        run(29_000)
        assertTrue(playing)
        run(2_000)
        assertFalse(playing)
        assertEquals(app.getString(R.string.audio_trial_expired_title), dialogTitle())

        // The locked Moonlight Sonata is passed over for the rewarded Fur Elise after it.
        b.btnForwards.icon.performClick()
        awaitSong("lullaby_7")
        run(1500)
        assertEquals("Fur Elise", b.tvTitle.text)
        assertTrue(b.tvTrialDuration.isVisible)
        // Rewarded at open, so about 1.5 s later the countdown reads 1 h 59 m, which fits a
        // two-hour reward.
        assertEquals(app.getString(R.string.expires_in_h_m, 1, 59), b.tvTrialDuration.text)
    }
}
