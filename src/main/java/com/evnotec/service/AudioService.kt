/*
 * Plays audio in a media browser service that callers drive through the companion functions. Each
 * function stores its arguments in companion fields and then sends an intent, and onStartCommand
 * reads those fields when it dispatches the intent's action to the player, the notification
 * manager or the timer. A field must therefore be set before its intent is sent, and the companion
 * functions do it in that order. PlayerEventListener carries player state changes back: it starts,
 * pauses or cancels the stopwatch timer and forwards events to the one shared ProgressListener.
 * Posting the player notification moves the service into the foreground, and cancelling it takes
 * the service out.
 */
package com.evnotec.service

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.evnotec.R
import com.evnotec.util.AudioPlayer
import com.evnotec.util.StopWatchTimer
import timber.log.Timber

class AudioService : MediaBrowserServiceCompat() {

    private lateinit var notificationManager: AudioNotificationManager

    /**
     * Set in onCreate; it is lateinit, so any use before onCreate throws.
     */
    internal lateinit var player: AudioPlayer
    /**
     * Built on first use with a countdown interval of 500. Each tick reports the player's elapsed
     * and total milliseconds with the timer's seconds and minutes, and ignores the third tick
     * argument. The listener is read at call time, so a listener set later still receives ticks.
     */
    private val playerTimer by lazy {
        StopWatchTimer(
            countdownInterval = 500,
            onTickCallback = { mins, secs, _ ->
                audioProgressListener?.elapsedTimeInMillis(
                    player.elapsedMilliseconds,
                    player.durationMilliseconds,
                    secs,
                    mins
                )
            },
            onFinishCallback = {
                audioProgressListener?.onTimerFinish()
            }
        )
    }

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector

    override fun onCreate() {
        super.onCreate()
        Timber.d("Service started")
        // The event listener is attached here, so state changes from the first prepare on reach
        // the timer and the progress listener.
        player = AudioPlayer(this, PlayerEventListener())

        // The session is made active so controllers and media buttons can reach it.
        mediaSession = MediaSessionCompat(this, "AudioService").apply {
            isActive = true
        }
        // Publishing the token lets MediaBrowser clients connect to this session.
        sessionToken = mediaSession.sessionToken
        // The session token ties the notification's controls to this session. The listener links
        // posting and cancelling the notification to the service's foreground state.
        notificationManager =
            AudioNotificationManager(
                this,
                mediaSession.sessionToken,
                PlayerNotificationListener()
            )
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        // The description is taken from the player's current media item whatever windowIndex is
        // asked for. Each !! throws if no item is loaded.
        mediaSessionConnector.setQueueNavigator(object : TimelineQueueNavigator(mediaSession) {
            override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
                return MediaDescriptionCompat.Builder()
                    .setTitle(player.currentMediaItem!!.mediaMetadata.title)
                    .setDescription(player.currentMediaItem!!.mediaMetadata.description)
                    .setSubtitle(player.currentMediaItem!!.mediaMetadata.subtitle)
                    .build()
            }
        })
        // Once connected, session transport commands from the notification or media buttons go
        // straight to the ExoPlayer and do not pass through onStartCommand.
        mediaSessionConnector.setPlayer(player.exoPlayer)
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        Timber.d("onGetRoot: $rootHints")
        // Every client gets the same root id and no extras.
        return BrowserRoot("com.ukulele.evnotec", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>,
    ) {
        Timber.d("onLoadChildren")
        // Reports no children for any parentId.
        result.sendResult(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        // A media-button intent is handed to the session first. Other intents pass through
        // unchanged, and the action switch below still runs for every intent.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        when (intent?.action) {
            START_SERVICE -> {
                Timber.d("Service started")
                // Restarts this same service as a started service. A foreground start would need
                // startForeground within seconds, but that only comes with the notification posted
                // on load, which can come later or never (offline, slow download).
                applicationContext.startService(Intent(applicationContext, javaClass))
            }

            STOP_SERVICE -> {
                Timber.d("Service stopping")
                // Order matters. Hiding the notification leads to onNotificationCancelled, which
                // takes the service out of the foreground before stopService releases the session
                // and stops the service.
                player.stop()
                playerTimer.cancel()
                notificationManager.hideNotification()
                stopService()
            }

            AUDIO_LOAD -> {
                Timber.d("Audio load")
                // Prepares whatever file loadAudio last stored in audioFile.
                player.prepare(audioFile)
                player.loopAudio = audioLooping
                setAudioMetadata()
                // Posting this notification reaches onNotificationPosted, which puts the service
                // in the foreground. The !! throws if the player has no ExoPlayer.
                notificationManager.showNotificationForPlayer(player.exoPlayer!!)
            }

            AUDIO_PAUSE -> {
                Timber.d("Audio pause")
                player.pause()
            }

            AUDIO_PLAY -> {
                Timber.d("Audio play, tempo: $audioTempo")
                // Looping is applied again here because modifyAudioLooping only changes the field
                // and sends no intent.
                player.loopAudio = audioLooping
                player.play()
                player.playbackSpeed = audioTempo
            }

            AUDIO_STOP -> {
                Timber.d("Audio stop")
                // Unlike STOP_SERVICE, this keeps the session and the service, so a later
                // AUDIO_LOAD can reuse them.
                player.stop()
                notificationManager.hideNotification()
            }

            AUDIO_TEMPO -> {
                Timber.d("Audio tempo $audioTempo")
                player.playbackSpeed = audioTempo
            }

            else -> {
                Timber.d("Empty action intent")
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Any exception in this sequence skips the remaining steps and is only printed.
     */
    private fun stopService() {
        try {
            mediaSession.isActive = false
            mediaSession.release()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        Timber.d("onDestroy: service destroyed")
        playerTimer.cancel()
        // The system can destroy the service without a stop command, so the player and the
        // session are released here too.
        player.stop()
        mediaSession.release()
        // The companion fields outlive this instance. Without these resets, a new instance would
        // pick up the previous file, metadata, tempo, looping and duration. Clearing the listener
        // also drops the reference to the caller.
        audioFile = ""
        audioName = ""
        audioDescription = ""
        audioIcon = null
        audioProgressListener = null
        audioTempo = 1.0f
        audioLooping = false
        playAudioForMillis = 0
        super.onDestroy()
    }

    /**
     * Links the service's foreground state to the player notification's lifetime.
     */
    private inner class PlayerNotificationListener : PlayerNotificationManager.NotificationListener {

        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            Timber.d("onNotificationPosted")
            // This runs on every post, including updates of the same notification.
            startForeground(notificationId, notification)
        }

        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            Timber.d("Service stopping foreground")
            // Android keeps a foreground service's notification until the service leaves the
            // foreground, so a stop could not hide it otherwise.
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
    }

    /**
     * Uses the deprecated callback because it delivers playWhenReady and the playback state
     * together.
     */
    private inner class PlayerEventListener : Player.Listener {

        @Deprecated("Deprecated in Java")
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // A finished track is reported as a stop. The timer is paused rather than
                // cancelled.
                Player.STATE_ENDED -> {
                    Timber.d("STATE_ENDED playWhenReady: $playWhenReady")
                    audioProgressListener?.onAudioStop()
                    playerTimer.pause()
                    player.stop()
                }
                // Idle is reported to the listener as a pause, and the timer is cancelled.
                Player.STATE_IDLE -> {
                    Timber.d("STATE_IDLE playWhenReady: $playWhenReady")
                    audioProgressListener?.onAudioPause()
                    playerTimer.cancel()
                    player.stop()
                }
                Player.STATE_BUFFERING -> {
                    Timber.d("STATE_BUFFERING playWhenReady: $playWhenReady")
                    audioProgressListener?.onBufferStart()
                }
                Player.STATE_READY -> {
                    Timber.d("STATE_READY playWhenReady: $playWhenReady")
                    audioProgressListener?.onBufferEnd()
                    // READY covers both cases. If playWhenReady is false, the audio is paused. If
                    // it is true, the timer starts with playAudioForMillis: after
                    // setGlobalAudioDuration(60000) that is 60000, otherwise it is 0.
                    if (!playWhenReady) {
                        audioProgressListener?.onAudioPause()
                        playerTimer.pause()
                    } else {
                        audioProgressListener?.onAudioStart(player.durationMilliseconds)
                        playerTimer.start(playAudioForMillis)
                    }
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Timber.e("Player error: ${error.errorCodeName} (${error.errorCode})")
            // A 404 response, for example, arrives as ERROR_CODE_IO_BAD_HTTP_STATUS and shows the
            // media-not-found message. Any other code shows the generic message.
            val messageId =
                if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
                    || error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
                ) {
                    R.string.error_media_not_found
                } else {
                    R.string.generic_error
                }
            Toast.makeText(applicationContext, messageId, Toast.LENGTH_LONG).show()
            audioProgressListener?.onAudioError(error.message)
        }
    }

    private fun setAudioMetadata() {
        // Title and artist come from the values stored by loadAudio. The album art may be null,
        // and the duration is always written as -1.
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audioName)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audioDescription)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, audioIcon)
                .putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    -1L
                )
                .build()
        )
    }

    /**
     * This state is static. It is shared by every instance of the service and keeps its values
     * between instances until onDestroy resets them.
     */
    companion object {

        private var audioName = ""
        private var audioDescription = ""
        private var audioFile = ""
        private var audioIcon: Bitmap? = null
        private var audioTempo = 1.0f
        private var audioLooping = false
        /**
         * Passed to the timer each time playback reaches READY with playWhenReady set.
         */
        private var playAudioForMillis = 0L

        /**
         * Only one listener is held. startService replaces it, and onDestroy clears it.
         */
        internal var audioProgressListener: ProgressListener? = null

        private const val START_SERVICE = "start_service"
        private const val STOP_SERVICE = "stop_service"
        private const val AUDIO_PLAY = "audio_play"
        private const val AUDIO_PAUSE = "audio_pause"
        private const val AUDIO_STOP = "audio_stop"
        private const val AUDIO_LOAD = "audio_load"
        private const val AUDIO_TEMPO = "audio_tempo"

        /**
         * Only tempo keeps its old value when omitted. For example, loadAudio(context, file)
         * resets name and description to empty strings, clears the image and turns looping off.
         */
        fun loadAudio(
            context: Context,
            file: String,
            name: String = "",
            description: String = "",
            audioImage: Bitmap? = null,
            looping: Boolean = false,
            tempo: Float? = null,
        ) {
            this.audioFile = file
            this.audioName = name
            this.audioDescription = description
            audioIcon = audioImage
            this.audioLooping = looping
            tempo?.let {
                this.audioTempo = it
            }
            Intent(context, AudioService::class.java).also {
                it.action = AUDIO_LOAD
                context.startService(it)
            }
        }

        fun playAudio(context: Context) {
            Intent(context, AudioService::class.java).also {
                it.action = AUDIO_PLAY
                context.startService(it)
            }
        }

        /**
         * Sends no intent, so the change takes effect at the next AUDIO_PLAY.
         */
        fun modifyAudioLooping(looping: Boolean) {
            audioLooping = looping
        }

        fun pauseAudio(context: Context) {
            Intent(context, AudioService::class.java).also {
                it.action = AUDIO_PAUSE
                context.startService(it)
            }
        }

        fun stopAudio(context: Context) {
            Intent(context, AudioService::class.java).also {
                it.action = AUDIO_STOP
                context.startService(it)
            }
        }

        fun setTempo(context: Context, tempo: Float) {
            // The field is set before the intent is sent, because the AUDIO_TEMPO branch reads it.
            audioTempo = tempo
            Intent(context, AudioService::class.java).also {
                it.action = AUDIO_TEMPO
                context.startService(it)
            }
        }

        /**
         * Takes effect the next time the timer starts.
         */
        fun setGlobalAudioDuration(duration: Long) {
            playAudioForMillis = duration
        }

        fun startService(context: Context, audioProgressListener: ProgressListener? = null) {
            // Passing null, or leaving the argument out, removes any earlier listener.
            this.audioProgressListener = audioProgressListener
            val intent = Intent(context, AudioService::class.java)
            intent.action = START_SERVICE
            context.startService(intent)
        }

        fun stopService(context: Context) {
            // The file is cleared here, before the stop intent is handled.
            audioFile = ""
            val intent = Intent(context, AudioService::class.java)
            intent.action = STOP_SERVICE
            context.startService(intent)
        }
    }
}
