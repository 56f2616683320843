package com.bravirex.sdk_components.feature_data.document.data.remote.model

import kotlinx.serialization.Serializable

/**
 * The "data" of the verification.input.processed event that answers a document page upload.
 */
@Serializable
internal data class DocUploadResponse(
    val inputId: String? = null,
    val status: Int? = null
)
