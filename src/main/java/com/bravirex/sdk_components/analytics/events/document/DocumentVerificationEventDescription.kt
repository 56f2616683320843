/*
 * Carries the serializable data for a document verification analytics event: only the upload state
 * and group are required, and every other field defaults to null.
 */
package com.bravirex.sdk_components.analytics.events.document

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The upload state is kept as a raw JsonElement, so any JSON shape can be stored without a fixed
 * type.
 */
@Serializable
class DocumentVerificationEventDescription(
    val uploadState: JsonElement,
    val group: Int,
    val documentType: String? = null,
    val documentName: String? = null,
    val pages: Int? = null,
    val country: DocumentCountryAnalyticsData? = null,
    val region: String? = null,
    val pageId: String? = null,
    val documentSubtype: String? = null,
)
