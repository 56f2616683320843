package com.bravirex.sdk_components.feature_data.selfie.data.repo

import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withTimeoutOrNull

private const val VERDICT_TIMEOUT_MS = 60_000L

/**
 * Runs the upload, then waits for the socket's verdict on [inputId]: a new
 * `verification.input.processed` for that input, or, after a reconnect, a new room history in
 * which the input has a status. A failed upload, or no verdict in time, is an error.
 */
internal suspend fun SocketManager.uploadAndAwaitVerdict(
    inputId: String,
    mapper: VerificationResultMapper,
    upload: suspend () -> ApiResponse<Unit>
): StepVerificationResult<*> {
    // Values seen before the upload are stale: only later ones can carry this upload's verdict.
    val staleResult = verificationResult.value
    val staleHistory = verificationHistory.value

    val response = upload()
    if (response is ApiResponse.Error) {
        return StepVerificationResult(error = VerificationError(response.requestErrorType.toMediaVerificationError()))
    }

    val processed = verificationResult
        .filter { it != null && it !== staleResult && it.optJSONObject("data")?.optString("inputId") == inputId }
        .map { mapper.inputProcessedMapper(it!!) }
    val rejoined = verificationHistory
        .filter { it != null && it !== staleHistory }
        .mapNotNull { inputs -> inputs!!.firstOrNull { it.id == inputId && it.status != null } }
        .map { mapper.inputJoinRoomMapper(it) }

    return withTimeoutOrNull(VERDICT_TIMEOUT_MS) { merge(processed, rejoined).first() }
        ?: StepVerificationResult(error = VerificationError(MediaVerificationError.OTHER))
}
