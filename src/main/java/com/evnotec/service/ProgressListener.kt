/*
 * Receives the buffering, playback, timer and error events that AudioService reports for the audio
 * it plays.
 */
package com.evnotec.service

interface ProgressListener {
    fun onBufferStart()
    fun onBufferEnd()
    fun onAudioStart(totalDuration: Long)
    fun onAudioStop()
    fun onAudioPause()
    fun onTimerFinish()
    fun elapsedTimeInMillis(currentMillis: Long, totalMillis: Long, seconds: Long, minutes: Long)
    fun onAudioError(error: String?)
}
