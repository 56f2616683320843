/*
 * A serializable holder of one image's publicUrl, a key required when decoding.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

@Serializable
data class CustomDocumentHintImage(
    val publicUrl: String,
)
