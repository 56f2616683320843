/*
 * Sink that Analytics forwards every event to, such as the socket tracker.
 */
package com.bravirex.sdk_components.analytics.events

internal interface Tracker {
    fun track(event: AnalyticEvent<*>)
}
