package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * The documents to read and sign; url points at a PDF.
 */
@Serializable
data class ElectronicSignatureResponse(
    val documents: List<ElectronicSignatureDocumentResponse> = emptyList(),
)

/**
 * All three fields are required, so one document lacking any of them fails decoding of the whole
 * object.
 */
@Serializable
data class ElectronicSignatureDocumentResponse(
    val id: String,
    val name: String,
    val url: String,
)
