/*
 * A serializable id-and-title pair, nested in CountryResponse.documentSubtypes.
 */
package com.bravirex.sdk_components.common.models.socket.response.countries

import kotlinx.serialization.Serializable

@Serializable
data class DocumentSubtypeResponse(
    val id: String,
    val title: String,
)
