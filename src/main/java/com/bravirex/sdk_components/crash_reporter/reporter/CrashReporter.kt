package com.bravirex.sdk_components.crash_reporter.reporter

import com.bravirex.sdk_components.common.logger.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * Subclasses supply report(); this base class wires it into the JVM default uncaught exception
 * handler and chains to whatever handler was installed before it.
 */
internal abstract class CrashReporter {

    abstract fun report(thread: Thread, throwable: Throwable)

    private val scope = CoroutineScope(Dispatchers.IO)

    private val newHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
        scope.launch {
            try {
                LoggerFactory.logError(throwable.localizedMessage ?: throwable.toString())
                report(thread, throwable)
                // Gives the report a second to go out before the process is handed on or halted.
                delay(1000)
            } catch (error: Exception) {
                // failures while reporting are ignored
            }
            // we're done, if there is a older handler, notify it about exception
            if (oldHandler != null)
                // oldHandler is captured when this object is built, so it is the default handler
                // that existed before this reporter was created.
                oldHandler.uncaughtException(thread, throwable)
            else  // otherwise halt jvm
                exitProcess(2)
        }
    }

    // to access old handler, to notify it about exception
    val oldHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    fun registerUncaughtExceptionHandler() {
        // register our new handler as default
        Thread.setDefaultUncaughtExceptionHandler(newHandler)
    }

    fun unregisterUncaughtExceptionHandler() {
        // Restores the handler captured at construction, which may be null and so clears the
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler(oldHandler)
    }
}
