/*
 * Plays one audio URI through a single ExoPlayer that is rebuilt on every prepare and released on
 * stop. prepare stores the path, releases any earlier player through stop, then builds a new
 * player with the media attributes, a source chosen from the URI's content type, and the caller's
 * listener. play rebuilds the player from the stored path when none exists, then starts playback
 * and rewinds if the position is at the end. The properties read through to the current player and
 * fall back to defaults when there is none.
 */
package com.evnotec.util

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.Util
import timber.log.Timber

class AudioPlayer(
    private val context: Context,
    private val listener: Player.Listener
) {
    /**
     * prepare passes these with true, so ExoPlayer handles audio focus for them.
     */
    private val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
        .build()

    /**
     * Kept after stop so that play can rebuild the player from it.
     */
    private var filePath: String? = null

    companion object {
        /**
         * In milliseconds: play treats a position this close to the duration as finished.
         */
        private const val PLAYER_ELAPSED_MILLS_DIFF = 10
    }

    var exoPlayer: ExoPlayer? = null

    /**
     * Gives 0 with no player; while the duration is still unknown, ExoPlayer reports C.TIME_UNSET.
     */
    val durationMilliseconds: Long
        get() = exoPlayer?.duration ?: 0

    val elapsedMilliseconds: Long
        get() = exoPlayer?.currentPosition ?: 0

    fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }

    /**
     * Setting the speed with no player does nothing, and the value is not kept for the next
     * prepare.
     */
    var playbackSpeed: Float
        get() = exoPlayer?.playbackParameters?.speed ?: 0f
        set(speed) {
            exoPlayer?.playbackParameters = PlaybackParameters(speed)
        }

    /**
     * Chooses the source from the URI's inferred type; plain file paths infer as
     * CONTENT_TYPE_OTHER and get a progressive source. RTSP does not use the data source factory,
     * and any other type throws.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val type = Util.inferContentType(uri)
        val dataSourceFactory = DefaultDataSource.Factory(context)
        return when (type) {
            C.CONTENT_TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            C.CONTENT_TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            C.CONTENT_TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            C.CONTENT_TYPE_RTSP -> RtspMediaSource.Factory()
                .createMediaSource(MediaItem.fromUri(uri))
            C.CONTENT_TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Lives only in the player, so it is off again after each prepare.
     */
    var loopAudio: Boolean
        get() = exoPlayer?.repeatMode == Player.REPEAT_MODE_ONE
        set(isLoop) {
            if (isLoop) {
                exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
            } else {
                exoPlayer?.repeatMode = Player.REPEAT_MODE_OFF
            }
        }

    fun pause() {
        Timber.d("pause")
        exoPlayer?.playWhenReady = false
    }

    /**
     * Sets exoPlayer to null, so later calls do nothing and play knows it must rebuild.
     */
    fun stop() {
        Timber.d("stop")
        exoPlayer?.apply {
            playWhenReady = false
            stop()
            removeListener(listener)
            release()
        }
        exoPlayer = null
    }

    fun play() {
        Timber.d("play")

        if (exoPlayer?.isPlaying == true) {
            Timber.d("exoplayer is already play")
        } else {
            // With no player and no stored path, the call below does nothing.
            if (exoPlayer == null) {
                filePath?.let { path ->
                    prepare(path)
                }
            }

            exoPlayer?.playWhenReady = true
            // For example, duration 5000 and position 4995 give 5, which is within 10, so playback
            // restarts from 0.
            if (durationMilliseconds - elapsedMilliseconds <= PLAYER_ELAPSED_MILLS_DIFF) {
                seek(0)
            }
        }
    }

    fun prepare(filePath: String) {
        Timber.d("prepare $filePath")
        this.filePath = filePath

        // Releases any earlier player, so only one player exists at a time.
        stop()

        exoPlayer = ExoPlayer.Builder(context).build().apply {
            setHandleAudioBecomingNoisy(true) // 当设备播放时拔出耳机后，处理播放

            // 配置音频属性
            setAudioAttributes(audioAttributes, true)
            playWhenReady = false

            // An unsupported type throws here, after the old player has already been released.
            setMediaSource(buildMediaSource(filePath.toUri()))
            prepare()

            // Added here and removed in stop, so the listener stays on one player only.
            addListener(listener)
        }
        Timber.d("prepare ended")
    }

    fun seek(millisecond: Long = 0) {
        Timber.d("seek to $millisecond ms")
        exoPlayer?.seekTo(millisecond)
    }
}
