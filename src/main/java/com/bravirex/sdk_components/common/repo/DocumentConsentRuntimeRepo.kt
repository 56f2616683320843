package com.bravirex.sdk_components.common.repo

import com.bravirex.sdk_components.common.models.clean.Document

/**
 * The documents uploaded during this flow, read by the consent step.
 */
class DocumentConsentRuntimeRepo {
    /**
     * One instance is shared through Koin, so every screen sees the same list.
     */
    val uploadedDocList: MutableList<Document> = mutableListOf()
}
