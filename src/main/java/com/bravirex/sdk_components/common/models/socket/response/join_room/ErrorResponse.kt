package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * detail is kept raw: only a JSON object is decoded into ErrorDetailsResponse.
 */
@Serializable
data class ErrorResponse(
    val code: String? = null,
    val severity: String? = null,
    val optional: Boolean? = null,
    val detail: JsonElement? = null,
)
