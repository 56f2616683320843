/*
 * Serializable payload for a biometry verification analytics event, carrying upload state as raw
 * JSON plus biometry type.
 */
package com.bravirex.sdk_components.analytics.events.biometric

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class BiometryVerificationAnalyticsEventData(
    val uploadState: JsonElement,
    val biometryType: String,
)
