package com.bravirex.sdk_components.analytics.events

/**
 * Hands each event to every tracker. Events tracked before setTrackers are kept and handed over
 * once the trackers are set.
 */
internal class Analytics {

    private val lock = Any()
    private var trackers: List<Tracker>? = null
    private val pending = mutableListOf<AnalyticEvent<*>>()

    fun setTrackers(trackers: List<Tracker>) {
        // Pending events are taken and cleared under the lock. A concurrent track therefore either
        // queues its event before this point or sees the trackers, never both.
        val waiting = synchronized(lock) {
            this.trackers = trackers
            pending.toList().also { pending.clear() }
        }
        // Trackers are called outside the lock, so a slow tracker never blocks track callers.
        waiting.forEach { event -> trackers.forEach { it.track(event) } }
    }

    fun track(event: AnalyticEvent<*>) {
        val current = synchronized(lock) {
            trackers ?: run {
                pending.add(event)
                // Leaves track. The event is delivered later by setTrackers.
                return
            }
        }
        current.forEach { it.track(event) }
    }
}
