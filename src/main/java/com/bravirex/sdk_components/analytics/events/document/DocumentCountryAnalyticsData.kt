/*
 * Document country code and name, nested inside document analytics.
 */
package com.bravirex.sdk_components.analytics.events.document

import kotlinx.serialization.Serializable

@Serializable
class DocumentCountryAnalyticsData(
    val code: String,
    val name: String,
)
