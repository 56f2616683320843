/*
 * Reports a biometric upload as a "biometryUpload" event, pairing the upload state's JSON with the
 * biometry type.
 */
package com.bravirex.sdk_components.analytics.events.biometric

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.serializer

class BiometryUploadEvent(
    private val state: UploadState,
    private val biometryType: String,
) : AnalyticEvent<BiometryVerificationAnalyticsEventData>(
    name = "biometryUpload",
    descriptionSerializer = serializer()
) {
    /**
     * A getter, so the state's JSON is rebuilt each time the description is encoded.
     */
    override val analyticsData: BiometryVerificationAnalyticsEventData
        get() = BiometryVerificationAnalyticsEventData(state.state, biometryType)
}
