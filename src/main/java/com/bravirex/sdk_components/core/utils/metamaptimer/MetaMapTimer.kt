/*
 * Wraps Android's CountDownTimer behind MetaMapTicker and forwards each tick and the finish to a
 * TimerCallback; no callback comes before start, and cancel stops further ones.
 */
package com.bravirex.sdk_components.core.utils.metamaptimer

import android.os.CountDownTimer

internal interface TimerCallback {
    fun onTick(secondsRemaining: Long)
    fun onCountDownFinished()
}

internal interface MetaMapTicker {
    fun start()
    fun cancel()
}

/**
 * Holds a timeout and a tick length, both in seconds.
 */
internal data class MetaMapTimerMetadata(
    val timeoutInSec: Int,
    val tickInSecond: Int
)

/**
 * Counts down [totalTime] ms, calling back every [tickTime] ms with the whole seconds left.
 */
internal class MetaMapCountDownTimer(
    totalTime: Long,
    tickTime: Long,
    private val callback: TimerCallback
) : MetaMapTicker {

    private val timer = object : CountDownTimer(totalTime, tickTime) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value, so 2999 ms left reports 2 seconds.
            callback.onTick(millisUntilFinished / 1000)
        }

        override fun onFinish() {
            callback.onCountDownFinished()
        }
    }

    override fun start() {
        timer.start()
    }

    override fun cancel() {
        timer.cancel()
    }
}
