/*
 * Describes a web container configuration read by kotlinx.serialization, which maps JSON keys such
 * as inputId onto these property names.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only order may be absent, and then defaults to null; a missing key for any other field makes
 * decoding fail.
 */
@Serializable
internal data class WebContainerConfigResponse(
    @SerialName("inputId") val inputID: String,
    @SerialName("iconUri") val iconURI: String,
    @SerialName("retrievingUri") val retrievingURI: String,
    @SerialName("translationUri") val translationURI: String,
    @SerialName("order") val order: String? = null,
)
