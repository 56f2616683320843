/*
 * Serializable record of when a document, given by its id, was read; both fields are optional.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class ESignReadDetails(
    val documentId: String? = null,
    val readAt: String? = null,
)
