/*
 * Reports phone verification progress as "phoneVerification" events, carrying the state, the
 * optional country code and, for denied codes, the retry count.
 */
package com.bravirex.sdk_components.analytics.events.phone

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.serializer

internal class PhoneVerificationEvent(
    private val state: UploadState,
    private val countryCode: String? = null,
) : AnalyticEvent<PhoneVerificationAnalyticsEventData>(
    name = "phoneVerification",
    descriptionSerializer = serializer()
) {
    /**
     * Only a PhoneCodeDenied state yields a retry count; for example, PhoneCodeDenied(2) gives
     * codeRetriesCount 2, and any other state gives null.
     */
    override val analyticsData: PhoneVerificationAnalyticsEventData
        get() = PhoneVerificationAnalyticsEventData(
            uploadState = state.state,
            countryCode = countryCode,
            codeRetriesCount = (state as? PhoneCodeDenied)?.attempts
        )
}
