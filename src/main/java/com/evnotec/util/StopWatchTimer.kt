/*
 * Counts elapsed time upward in fixed steps on the main thread, passing minutes, seconds and total
 * elapsed milliseconds to a tick callback, and calls a finish callback once the target duration is
 * reached. start launches a lazily created coroutine loop. pause freezes the count while the loop
 * keeps ticking, and a later start resumes it. cancel stops the loop, so the next start begins
 * again from zero.
 */
package com.evnotec.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class StopWatchTimer(
    private val countdownInterval: Long = 1000L,
    private var millisInFuture: Long = 0L,
    private var onTickCallback: ((Long, Long, Long) -> Unit)? = null,
    private var onFinishCallback: (() -> Unit)? = null,
) {

    private var stopTimeInFuture = 0L
    private var isRunning = false
    private var isPaused = false
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Created lazily and not started; start replaces it with a fresh job whenever it is not
     * active.
     */
    private var timer: Job = timerJob()

    private fun timerJob() = scope.launch(start = CoroutineStart.LAZY) {
        // The first tick fires at once with one interval already counted, and a target that is not
        // a multiple of the interval overshoots, e.g. 2500 with an interval of 1000 ticks at 1000,
        // 2000 and 3000.
        while (stopTimeInFuture < millisInFuture) {
            if (!isPaused) stopTimeInFuture += countdownInterval

            val sec = (stopTimeInFuture / 1000) % 60
            val min = ((stopTimeInFuture / 1000) / 60)
            val finalSec = if (sec < 10L) "0$sec" else sec
            val millis = countdownInterval
            Timber.d("time: $min:$finalSec - delay: $millis")

            // set values
            onTickCallback?.invoke(min, sec, stopTimeInFuture)
            delay(countdownInterval)
        }
        // finished

        Timber.d("done!")
        onFinishCallback?.invoke()

        isPaused = false
        isRunning = false
    }

    fun pause() {
        Timber.d("cancel")
        if (isRunning)
            isPaused = true
        else
            Timber.d("not running")
    }

    fun cancel(millisInFuture: Long = 0L) {
        Timber.d("cancel")
        if (isRunning) {
            timer.cancel()

            isPaused = false
            isRunning = false
        } else {
            Timber.d("not running")
        }
        if (millisInFuture > 1L) this.millisInFuture = millisInFuture
    }

    fun start(millisInFuture: Long = 0L) {
        Timber.d("start")

        // Clearing the pause before the running check is what lets start resume a paused timer
        // without resetting its elapsed time.
        isPaused = false              // in case we were paused
        if (millisInFuture > 1L) this.millisInFuture = millisInFuture

        if (isRunning) {
            Timber.d("timer already running")
            return
        }

        if (this.millisInFuture <= 0L) {
            Timber.d("time not valid")
            onFinishCallback?.invoke()
        } else {
            // let's start!
            if (!timer.isActive) {
                Timber.d("creating new timer")
                timer = timerJob()
            }
            stopTimeInFuture = 0L
            timer.start()
            isRunning = true
        }
    }

}
