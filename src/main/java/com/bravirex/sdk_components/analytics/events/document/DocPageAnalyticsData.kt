package com.bravirex.sdk_components.analytics.events.document

/**
 * What a document upload event tells about the page: the document, its country and side.
 */
class DocPageAnalyticsData(
    val documentType: String?,
    val documentName: String?,
    val pages: Int?,
    val documentCountryAnalyticsData: DocumentCountryAnalyticsData?,
    val region: String?,
    val isFrontSide: Boolean?,
    val documentSubtype: String?,
)
