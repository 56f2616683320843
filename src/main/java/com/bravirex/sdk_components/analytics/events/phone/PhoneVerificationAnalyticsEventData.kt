/*
 * Serializable phone-verification analytics payload: upload state is free-form JSON, while country
 * code and retry count default to null.
 */
package com.bravirex.sdk_components.analytics.events.phone

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal class PhoneVerificationAnalyticsEventData(
    val uploadState: JsonElement,
    val countryCode: String? = null,
    val codeRetriesCount: Int? = null
)
