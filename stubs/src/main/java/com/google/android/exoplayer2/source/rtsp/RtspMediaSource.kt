// Stand-in for ExoPlayer's RTSP module (none served fits ExoPlayer 2.19.1): refuses, since nothing in this app streams RTSP.
@file:Suppress("DEPRECATION")

package com.google.android.exoplayer2.source.rtsp

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource

class RtspMediaSource private constructor() {
    class Factory {
        /**
         * Always throws, unlike ExoPlayer, which builds an RTSP source.
         */
        fun createMediaSource(mediaItem: MediaItem): MediaSource = throw UnsupportedOperationException("RTSP is not supported")
    }
}
