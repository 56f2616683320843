/*
 * Decodes a custom document's settings from JSON, mapping the keys isSkippable, example,
 * isSingleFile and type onto Kotlin properties with other names.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails unless every key is present.
 */
@Serializable
data class CustomDocumentResponse(
    @SerialName("isSkippable") val skippable: Boolean,
    @SerialName("example") val hintImages: CustomDocumentImagesResponse,
    val pages: Int,
    @SerialName("isSingleFile") val singleFile: Boolean,
    val name: String,
    val description: String,
    @SerialName("type") val id: String
)
