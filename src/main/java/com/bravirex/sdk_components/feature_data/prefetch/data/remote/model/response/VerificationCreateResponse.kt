package com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response

import kotlinx.serialization.Serializable

@Serializable
data class VerificationCreateResponse(
    val id: String? = null,
    val identityId: String? = null,
    val voiceDataText: String? = null,
    val consent: List<ConsentResponse>? = null
)

@Serializable
data class ConsentResponse(
    val stepId: String? = null,
    val country: String? = null,
    val documents: List<String>? = null
)
