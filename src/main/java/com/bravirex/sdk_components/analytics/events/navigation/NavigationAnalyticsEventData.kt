/*
 * Serializable analytics payload holding the current screen and a navigation state string.
 */
package com.bravirex.sdk_components.analytics.events.navigation

import kotlinx.serialization.Serializable

@Serializable
internal class NavigationAnalyticsEventData(
    val currentScreen: String,
    val navigationState: String
)
