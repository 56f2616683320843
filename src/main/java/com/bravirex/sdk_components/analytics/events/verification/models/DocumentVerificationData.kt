/*
 * Serializable analytics payload giving a document check's name, group number and accepted
 * document types.
 */
package com.bravirex.sdk_components.analytics.events.verification.models

import kotlinx.serialization.Serializable

@Serializable
class DocumentVerificationData(
    val name: String,
    val group: Int,
    val acceptedDocumentTypes: List<AcceptedDocumentType>
)
