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
     * Rebuilt on each read. Without page data every document field is null, yet side still reads
     * "back", as it does whenever isFrontSide is false or null.
     */
    override val analyticsData: DocumentVerificationEventDescription
        get() = DocumentVerificationEventDescription(
            state = uploadState.state,
            group = group,
            metadataDocumentType = docPageAnalyticsData?.documentType,
            docName = docPageAnalyticsData?.documentName,
            pages = docPageAnalyticsData?.pages,
            documentCountryDescription = docPageAnalyticsData?.documentCountryAnalyticsData,
            region = docPageAnalyticsData?.region,
            side = if (docPageAnalyticsData?.isFrontSide == true) "front" else "back",
            subType = docPageAnalyticsData?.documentSubtype
        )

}
