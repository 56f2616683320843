package com.bravirex.sdk_components.analytics.events.document

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.serializer

/**
 * Only the upload state is required; group defaults to 0.
 */
class DocumentUploadEvent(
    private val uploadState: UploadState,
    val group: Int = 0,
    private val docPageAnalyticsData: DocPageAnalyticsData? = null
) : AnalyticEvent<DocumentVerificationEventDescription>(
    name = "documentUpload",
    descriptionSerializer = serializer()
) {

    /**
     * Rebuilt on each read. Without page data every document field is null, yet pageId still reads
     * "back", as it does whenever isFrontSide is false or null.
     */
    override val analyticsData: DocumentVerificationEventDescription
        get() = DocumentVerificationEventDescription(
            uploadState = uploadState.state,
            group = group,
            documentType = docPageAnalyticsData?.documentType,
            documentName = docPageAnalyticsData?.documentName,
            pages = docPageAnalyticsData?.pages,
            country = docPageAnalyticsData?.documentCountryAnalyticsData,
            region = docPageAnalyticsData?.region,
            pageId = if (docPageAnalyticsData?.isFrontSide == true) "front" else "back",
            documentSubtype = docPageAnalyticsData?.documentSubtype
        )

}
