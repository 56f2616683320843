package com.bravirex.sdk_components.analytics.events.verification.models

import kotlinx.serialization.Serializable

/**
 * One document a document step accepts; type is the document id.
 */
@Serializable
class AcceptedDocumentType(
    val type: String
)
