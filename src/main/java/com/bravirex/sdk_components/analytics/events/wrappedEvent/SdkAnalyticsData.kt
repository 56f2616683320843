/*
 * Holds an SDK type and version as two strings, serializable through kotlinx.serialization.
 */
package com.bravirex.sdk_components.analytics.events.wrappedEvent

import kotlinx.serialization.Serializable

@Serializable
class SdkAnalyticsData(
    val type: String,
    val version: String
)
