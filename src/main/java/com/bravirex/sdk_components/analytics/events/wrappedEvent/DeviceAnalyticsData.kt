/*
 * Holds a device name and model as two strings, serializable through kotlinx.serialization.
 */
package com.bravirex.sdk_components.analytics.events.wrappedEvent

import kotlinx.serialization.Serializable

@Serializable
class DeviceAnalyticsData(
    val name: String,
    val model: String
)
