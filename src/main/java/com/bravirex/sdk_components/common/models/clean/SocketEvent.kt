/*
 * Events the socket layer emits: joining the room, a processed input's result, or a country list.
 */
package com.bravirex.sdk_components.common.models.clean

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult

sealed class SocketEvent {
    object DummySocketEvent : SocketEvent()

    /**
     * Holds the outputs of the join-room mappers; sdkConfig may be null.
     */
    data class RoomJoined(
        val inputs: List<Input>,
        val verificationFlow: VerificationFlow,
        val webContainerConfigs: List<WebContainerConfig>,
        val sdkConfig: SdkConfig?,
    ) : SocketEvent()

    /**
     * Wraps one decoded processed-input event.
     */
    data class VerificationResultEvent(val verificationResult: VerificationResult) : SocketEvent()

    data class CountriesReceived(val countries: List<Country>) : SocketEvent()
}
