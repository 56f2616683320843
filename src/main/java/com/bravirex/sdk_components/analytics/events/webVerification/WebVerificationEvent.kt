/*
 * Reports a web verification step as a "webVerification" event carrying only its state's JSON.
 */
package com.bravirex.sdk_components.analytics.events.webVerification

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.serializer

class WebVerificationEvent(
    private val state: UploadState,
) : AnalyticEvent<WebVerificationAnalyticsEventData>(
    name = "webVerification",
    descriptionSerializer = serializer()
) {
    /**
     * Rebuilt on each read from state.state.
     */
    override val analyticsData: WebVerificationAnalyticsEventData
        get() = WebVerificationAnalyticsEventData(state.state)
}
