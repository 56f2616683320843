package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.request

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthTokenRequest(
    val clientId: String,
    val flowId: String? = null
)
