/*
 * Decodes an input result; every field, nested ones included, falls back to null when its key is
 * absent.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * The whole verification.input.processed object.
 */
@Serializable
data class VerificationResultResponse(
    val data: VerificationDataResponse? = null,
    val error: ErrorResponse? = null,
    val optional: Boolean? = null,
)

/**
 * Names the input and its status code.
 */
@Serializable
data class VerificationDataResponse(
    val inputId: String? = null,
    val status: Int? = null,
)
