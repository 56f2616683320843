package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * [metadata] holds the caller's custom metadata keys.
 */
@Serializable
internal data class CreateVerificationRequest(
    val flowId: String? = null,
    val identityId: String? = null,
    val metadata: JsonObject? = null
)
