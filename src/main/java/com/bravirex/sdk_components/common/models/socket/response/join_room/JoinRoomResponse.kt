package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "data" object of joinRoom.completed.
 */
@Serializable
internal data class JoinRoomResponse(
    @SerialName("verificationFlow")
    val verificationFlowResponse: VerificationFlowResponse,
    val inputs: List<InputResponse>? = null,
    @SerialName("sdkConfig")
    val sdkConfigResponse: SdkConfigResponse? = null,
    val webContainerConfigs: List<WebContainerConfigResponse> = emptyList(),
)
