/*
 * Runs a countdown as a coroutine on the main dispatcher, lowering the remaining time by
 * countdownInterval on each pass, reporting whole minutes and seconds to onTickCallback, and then
 * calling onFinishCallback. start() rebuilds the job when needed and resets the remaining time
 * from millisInFuture. cancel() stops the job and may store a new duration for the next start().
 * isRunning stops a second start() from launching a duplicate.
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

class CountDownTimer(
  private val countdownInterval: Long = 1L * 1000,
  private var millisInFuture: Long,
  private var onTickCallback: ((mins: Long, secs: Long) -> Unit)? = null,
  private var onFinishCallback: (() -> Unit)? = null
) {
  private var stopTimeInFuture: Long = 0L
  private var isRunning = false

  private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
  private var timer: Job = timerJob()

  private fun timerJob() = scope.launch(start = CoroutineStart.LAZY) {
    while (stopTimeInFuture > 0) {
      stopTimeInFuture -= countdownInterval
      // The time is lowered before the tick, so 65,000 ms first reports 64,000 ms as minutes 1,
      // seconds 4.
      val seconds: Long = (stopTimeInFuture / 1000) % 60
      val minutes: Long = ((stopTimeInFuture / 1000) / 60)

      if (seconds < 10) {
        Timber.d("CountDownTimer - time left: $minutes:0$seconds")
        onTickCallback?.invoke(minutes, seconds)
      } else {
        Timber.d("CountDownTimer - time left: $minutes:$seconds")
        onTickCallback?.invoke(minutes, seconds)
      }

      delay(countdownInterval)
    }

    Timber.d("CountDownTimer - done!")
    // A finished timer is no longer running, so a later start() runs it again.
    isRunning = false
    onFinishCallback?.invoke()
  }

  fun cancel(millisInFuture: Long = 0) {
    Timber.d("CountDownTimer - cancel")

    if (isRunning) {
      timer.cancel()
      isRunning = false
    } else {
      Timber.d("CountDownTimer - not running")
    }

    if (millisInFuture > 1) {
      this.millisInFuture = millisInFuture
    }
  }

  fun start() {
    Timber.d("CountDownTimer - start")
    if (isRunning) {
      Timber.d("CountDownTimer - timer already running")
      return
    }

    if (millisInFuture <= 0) {
      Timber.d("CountDownTimer - time not valid")
      onFinishCallback?.invoke()
      return
    }

    // A cancelled or finished job is inactive, and so is a lazy job not yet started, so the first
    // start() also replaces the job made at construction.
    if (!timer.isActive) {
      Timber.d("CountDownTimer - creating new timer")
      timer = timerJob()
    }

    stopTimeInFuture = millisInFuture
    timer.start()
    isRunning = true
  }
}
