/*
 * Reports a screen transition as a "navigation" event with the current screen and navigation
 * state.
 */
package com.bravirex.sdk_components.analytics.events.navigation

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import kotlinx.serialization.serializer

internal class NavigationEvent(
    private val currentScreen: String,
    private val navigationState: String,
) : AnalyticEvent<NavigationAnalyticsEventData>(
    name = "navigation",
    descriptionSerializer = serializer()
) {
    /**
     * Rebuilt on each read from the two constructor strings.
     */
    override val analyticsData: NavigationAnalyticsEventData
        get() = NavigationAnalyticsEventData(currentScreen, navigationState)
}
