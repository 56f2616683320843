/*
 * Flattens one document page into the fields of its analytics event.
 */
package com.bravirex.sdk_components.feature.document.analyticsMapper

import com.bravirex.sdk_components.analytics.events.document.DocPageAnalyticsData
import com.bravirex.sdk_components.analytics.events.document.DocumentCountryAnalyticsData
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency

internal fun DocPage<*>.toDocPageAnalyticsData(): DocPageAnalyticsData {
    val doc = document
    // A custom document reports its own page count; other documents report 2 when both sides are
    // needed and 1 otherwise. The subtype comes only from a national id or from a proof of
    // residency's type, and is null for any other document. A missing country gives null country
    // data.
    return DocPageAnalyticsData(
        documentType = doc.analyticsId,
        documentName = (doc as? CustomDoc)?.name,
        pages = if (doc is CustomDoc) doc.pages else if (doc.bothSidesNeeded) 2 else 1,
        documentCountryAnalyticsData = doc.country?.let { DocumentCountryAnalyticsData(it.code, it.name) },
        region = doc.region,
        isFrontSide = isFrontSide,
        documentSubtype = when (doc) {
            is NationalId -> doc.documentSubtypeId
            is ProofOfResidency -> doc.porType?.id
            else -> null
        }
    )
}
