/*
 * Holds an operating system name and version as two strings, serializable through
 * kotlinx.serialization.
 */
package com.bravirex.sdk_components.analytics.events.wrappedEvent

import kotlinx.serialization.Serializable

@Serializable
class OSAnalyticsData(
    val name: String,
    val version: String
)
