package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response

import kotlinx.serialization.Serializable

/**
 * The claims of the access token's payload that the SDK reads.
 */
@Serializable
internal data class IdToken(
    val businessName: String,
    val merchantId: String
)
