/*
 * Builds an ExoPlayer PlayerNotificationManager bound to the service's media session, and shows or
 * hides its notification by attaching or detaching a player. A MediaControllerCompat on the same
 * session token feeds the DescriptionAdapter, so the title, subtitle, album art and tap intent
 * follow whatever metadata the session last published, not the player's own media items. The
 * caller's NotificationListener receives the manager's post and cancel events.
 */
package com.evnotec.service

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.evnotec.R

/**
 * Media notification for the service's player; its texts and image come from the session metadata.
 */
class AudioNotificationManager(
    context: Context,
    sessionToken: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener
) {

    /**
     * Built once in init; every show and hide call goes through this one instance.
     */
    private val notificationManager: PlayerNotificationManager

    init {
        val controller = MediaControllerCompat(context, sessionToken)
        // The notification id and channel id are constants, so every instance reuses the same
        // notification slot and channel, and the channel is named after the app.
        notificationManager = PlayerNotificationManager.Builder(context, NOTIFICATION_ID, CHANNEL_ID)
            .setChannelNameResourceId(R.string.app_name)
            .setMediaDescriptionAdapter(DescriptionAdapter(controller))
            .setNotificationListener(notificationListener)
            .build()
            .apply {
                // The token links the posted notification to the session, which lets the system
                // treat it as a media notification with session controls.
                setMediaSessionToken(sessionToken)
                setSmallIcon(R.drawable.ic_music)
            }
    }

    /**
     * Posting begins once a player is set; calling again with another player moves the
     * notification over to that player.
     */
    fun showNotificationForPlayer(player: Player) {
        notificationManager.setPlayer(player)
    }

    // Only detaches the player (safe if it was released) and removes the notification
    fun hideNotification() {
        notificationManager.setPlayer(null)
    }

    private class DescriptionAdapter(private val controller: MediaControllerCompat) :
        PlayerNotificationManager.MediaDescriptionAdapter {

        /**
         * Falls back to an empty title when the session has no metadata yet, because this method
         * must not return null.
         */
        override fun getCurrentContentTitle(player: Player): CharSequence =
            controller.metadata?.description?.title ?: ""

        override fun getCurrentContentText(player: Player): CharSequence? =
            controller.metadata?.description?.subtitle

        /**
         * Returns the bitmap already held in the metadata at once and never uses the callback, so
         * a null result means the notification shows no large icon.
         */
        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? = controller.metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)

        /**
         * A tap fires the session's activity intent, or does nothing when the session has none
         * set.
         */
        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            controller.sessionActivity
    }

    companion object {
        private const val NOTIFICATION_ID = 0xb339
        private const val CHANNEL_ID = "com.evnotec.media.NOW_PLAYING"
    }
}
