/*
 * Analytics event named webVerification. Its payload wraps the given upload state's state value in
 * WebVerificationAnalyticsEventData, is rebuilt on each read of analyticsData, and is serialized
 * with the serializer inferred for that type.
 */
package com.bravirex.sdk_components.feature.webcontainer

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import com.bravirex.sdk_components.analytics.events.webVerification.WebVerificationAnalyticsEventData
import kotlinx.serialization.serializer

internal class WebVerificationEvent(
    private val uploadState: UploadState
) : AnalyticEvent<WebVerificationAnalyticsEventData>(
    name = "webVerification",
    descriptionSerializer = serializer()
) {
    override val analyticsData: WebVerificationAnalyticsEventData
        get() = WebVerificationAnalyticsEventData(uploadState.state)
}
