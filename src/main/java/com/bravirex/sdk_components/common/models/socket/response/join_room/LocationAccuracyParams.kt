package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * Present in a flow only when it has a location step.
 */
@Serializable
data class LocationAccuracyParams(
    val desiredAccuracyInMeter: Float,
    val timeoutInSec: Int,
)
