package com.bravirex.sdk_components.crash_reporter.reporter

import android.content.Context
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.exception.ExceptionMechanismException
import io.sentry.protocol.Mechanism

private const val FLUSH_TIMEOUT_MILLIS = 3000L

/**
 * Sends uncaught exceptions that pass through the SDK's code to Sentry as fatal events, and waits
 * for the send (up to FLUSH_TIMEOUT_MILLIS) so the report leaves before the process ends.
 */
internal class SentryCrashReporter(context: Context) : CrashReporter() {

    private val scopes = SdkSentry.scopes(context.applicationContext)

    override fun report(thread: Thread, throwable: Throwable) {
        // A crash with no SDK frame in it or in any of its causes is not sent.
        if (!throwable.passesThroughSdk()) return
        val mechanism = Mechanism().apply {
            type = "UncaughtExceptionHandler"
            // Handled false makes Sentry record the event as a crash.
            setHandled(false)
        }
        val event = SentryEvent(ExceptionMechanismException(mechanism, throwable, thread)).apply {
            level = SentryLevel.FATAL
        }
        scopes.captureEvent(event, Hint())
        // Blocks the crashing thread for up to 3 s so that the event is sent before the process
        // ends.
        scopes.flush(FLUSH_TIMEOUT_MILLIS)
    }

    private fun Throwable.passesThroughSdk(): Boolean =
        generateSequence(this) { it.cause }.any { error ->
            error.stackTrace.any { it.className.startsWith(SDK_PACKAGE) }
        }
}
