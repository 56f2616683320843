package com.bravirex.sdk_components.common.mappers

import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import org.json.JSONObject

/**
 * Turns the result of one input into a step result: from a raw verification.input.processed
 * object (SocketManager.verificationResult) or from the input's state sent on joining the room
 * (SocketManager.verificationHistory), used to resume a step processed before a reconnect.
 */
abstract class VerificationResultMapper {
    /**
     * obj is the whole event payload. The implementation picks the step's data type.
     */
    abstract fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<*>

    /**
     * Used when joining the room, so a step needs no new event.
     */
    abstract fun inputJoinRoomMapper(input: Input): StepVerificationResult<*>
}
