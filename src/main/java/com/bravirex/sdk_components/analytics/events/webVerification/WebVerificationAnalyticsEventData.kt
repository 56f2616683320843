/*
 * Serializable analytics payload carrying upload state as a raw JsonElement, so any JSON shape is
 * accepted.
 */
package com.bravirex.sdk_components.analytics.events.webVerification

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class WebVerificationAnalyticsEventData(
    val uploadState: JsonElement
)
