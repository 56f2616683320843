package com.bravirex.sdk_components.analytics.events.wrappedEvent

import kotlinx.serialization.Serializable

/**
 * Screen size in pixels and its density (pixels per dp).
 */
@Serializable
class ScreenAnalyticsData(
    val width: Int,
    val height: Int,
    val density: Float,
)
