package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * The "sdkConfig" object of joinRoom.completed; the server sends no keys yet.
 */
@Serializable
class SdkConfigResponse
