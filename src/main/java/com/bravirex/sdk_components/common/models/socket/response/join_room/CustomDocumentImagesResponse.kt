/*
 * Decodes a required front hint image and an optional back image, which is null when absent.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

@Serializable
data class CustomDocumentImagesResponse(
    val front: CustomDocumentHintImage,
    val back: CustomDocumentHintImage? = null
)
