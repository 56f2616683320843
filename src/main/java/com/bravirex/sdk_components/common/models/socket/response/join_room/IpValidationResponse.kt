/*
 * A serializable list of allowed regions, null rather than empty when absent.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

@Serializable
data class IpValidationResponse(
    val allowedRegions: List<String>? = null,
)
