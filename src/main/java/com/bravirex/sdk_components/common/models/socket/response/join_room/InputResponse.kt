package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One input of the verification with its current status; status is null while it is pending.
 */
@Serializable
data class InputResponse(
    val id: String,
    val status: Int? = null,
    val data: JsonElement? = null,
    val error: ErrorResponse? = null,
)
