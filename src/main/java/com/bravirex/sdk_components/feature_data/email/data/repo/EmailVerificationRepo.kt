/*
 * Runs the email-ownership step: submitting an address, confirming the code, skipping, and timing
 * the resend cool-down. Submission and confirmation both go through upload, which posts over HTTP
 * and then waits for the matching socket verdict, using the mapper each caller passes. Only a
 * submission without error records the address and the elapsedRealtime of the send.
 * resendCountdown reads that stored time, so its countdown is tied to the last accepted
 * submitEmail call.
 */
package com.bravirex.sdk_components.feature_data.email.data.repo

import android.os.SystemClock
import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.email.data.mapper.EmailSubmissionMapper
import com.bravirex.sdk_components.feature_data.email.data.mapper.EmailVerificationMapper
import com.bravirex.sdk_components.feature_data.email.data.remote.EmailVerificationApi
import com.bravirex.sdk_components.feature_data.email.data.remote.model.EmailUploadData
import com.bravirex.sdk_components.feature_data.email.data.remote.model.EmailUploadRequestBody
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json

/**
 * A single: it keeps the address the last code went to and when, so the submission and code
 * screens share one cool-down. Each upload waits for its verdict on the socket.
 */
internal class EmailVerificationRepo(
    private val emailApi: EmailVerificationApi,
    private val socketManager: SocketManager,
    private val json: Json
) {

    /**
     * EMAIL_INPUT_ID is sent as the input id of each upload and is also used to pick that input's
     * verdict out of socket events and room history.
     */
    companion object {
        const val EMAIL_INPUT_ID = "email-ownership-validation"
        /**
         * This is the upper bound on waiting for a verdict. When it runs out, upload returns
         * MediaVerificationError.OTHER.
         */
        private const val VERDICT_TIMEOUT_MS = 60_000L
    }

    /**
     * Submission verdicts and code-confirmation verdicts are mapped by separate mappers; upload
     * takes whichever one its caller hands over.
     */
    private val submissionMapper = EmailSubmissionMapper()
    private val verificationMapper = EmailVerificationMapper()

    /** The address the last code was sent to; null until one was accepted. */
    var submittedEmail: String? = null
        private set
    /**
     * Stored in milliseconds on the elapsedRealtime clock, the same clock resendCountdown compares
     * against. It stays 0 until a submission is accepted.
     */
    private var submittedAt = 0L

    suspend fun submitEmail(verificationId: String, email: String, locale: String): StepVerificationResult<*> {
        val result = upload(verificationId, EmailUploadData(emailAddress = email, locale = locale), submissionMapper)
        // State changes only on an error-free result. A failed send keeps the earlier address and
        // its cool-down start.
        if (result.error == null) {
            submittedEmail = email
            submittedAt = SystemClock.elapsedRealtime()
        }
        return result
    }

    /**
     * Confirmation leaves submittedEmail and submittedAt untouched, so the resend cool-down keeps
     * running from the last send.
     */
    suspend fun confirmCode(verificationId: String, code: String): StepVerificationResult<*> =
        upload(verificationId, EmailUploadData(confirmationCode = code), verificationMapper)

    suspend fun skip(verificationId: String): ApiResponse<*> = emailApi.skip(verificationId)

    /** Emits the time left as "m:ss" each second after the last send, then "" when a resend is allowed. */
    fun resendCountdown(coolDownSeconds: Int): Flow<String> = flow {
        // Each pass recomputes the time left from the clock rather than decrementing a counter, so
        // late resumption of the delay cannot make the countdown drift.
        while (true) {
            val leftMs = submittedAt + coolDownSeconds * 1000L - SystemClock.elapsedRealtime()
            if (leftMs <= 0) break
            // Rounds up to whole seconds. For example, 2500 ms left gives 3, shown as "0:03", and
            // 61000 ms gives 61, shown as "1:01".
            val left = ((leftMs + 999) / 1000).toInt()
            emit("%d:%02d".format(left / 60, left % 60))
            // Sleeps until the shown value should drop by one. With 2500 ms left and 3 shown, it
            // waits 2500 − 2000 = 500 ms, when 2000 ms remain and "0:02" is due.
            delay(leftMs - (left - 1) * 1000L)
        }
        // Emitted once after the loop ends. It is the only emission when the cool-down has already
        // run out on the first pass.
        emit("")
    }

    /**
     * Sends the data, then waits for a new verdict for the email input: a processed event, or a
     * room re-join whose input state shows success (the verdict came while disconnected).
     */
    private suspend fun upload(
        verificationId: String,
        data: EmailUploadData,
        mapper: VerificationResultMapper
    ): StepVerificationResult<*> {
        // Both snapshots are taken before the request goes out. The wait below then accepts only
        // values that differ from them by reference, so a verdict left from an earlier upload is
        // not taken for this one.
        val resultBefore = socketManager.verificationResult.value
        val historyBefore = socketManager.verificationHistory.value
        val response = emailApi.upload(verificationId, EmailUploadRequestBody(data, EMAIL_INPUT_ID))
        // A request error returns at once without waiting on the socket. A server error code read
        // from the body wins over the request failure type.
        if (response is ApiResponse.Error) {
            val error = response.errorCode(json)?.let { MediaVerificationError.byId(it) }
                ?: response.requestErrorType.toMediaVerificationError()
            return StepVerificationResult(error = VerificationError(error))
        }
        // Two sources race, and the first value either produces is the result. One is a processed
        // event whose data.inputId is the email input, mapped by inputProcessedMapper. The other
        // is a new history list that contains the email input, whose join-room mapping carries no
        // error. A history entry with an error is dropped, so only a processed event or the
        // timeout can end the wait with a failure.
        return withTimeoutOrNull(VERDICT_TIMEOUT_MS) {
            merge(
                socketManager.verificationResult
                    .filter { it != null && it !== resultBefore && it.optJSONObject("data")?.optString("inputId") == EMAIL_INPUT_ID }
                    .map { mapper.inputProcessedMapper(it!!) },
                socketManager.verificationHistory
                    .filter { it !== historyBefore }
                    .mapNotNull { inputs ->
                        inputs?.firstOrNull { it.id == EMAIL_INPUT_ID }
                            ?.let { mapper.inputJoinRoomMapper(it) }
                            ?.takeIf { it.error == null }
                    }
            ).first()
        } ?: StepVerificationResult(error = VerificationError(MediaVerificationError.OTHER))
    }
}
