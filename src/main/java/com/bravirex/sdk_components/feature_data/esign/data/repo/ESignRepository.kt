/*
 * Handles the e-signature step: it downloads the document to sign into a file and sends the
 * signature. Sending posts to the verification id held by PrefetchDataHolder. A listener started
 * before the post waits on SocketManager for the processed event of the electronic-signature
 * input, and ESignMapper maps that event. HTTP errors are answered at once from the response,
 * while a verdict that never arrives becomes SERVER_ERROR.
 */
package com.bravirex.sdk_components.feature_data.esign.data.repo

import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.esign.data.mapper.ESignMapper
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignApi
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignUploadRequestBody
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json

internal class ESignRepository(
    private val eSignApi: ESignApi,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val socketManager: SocketManager,
    private val json: Json
) {

    /**
     * Downloads a document into target; null when the download fails.
     */
    suspend fun downloadDocument(url: String, target: File): File? =
        (eSignApi.downloadDocument(url) as? ApiResponse.Success)?.let { response ->
            target.apply { writeBytes(response.data) }
        }

    /**
     * Posts the signature, then waits for the server's verdict on the socket.
     */
    suspend fun uploadSignature(body: ESignUploadRequestBody): StepVerificationResult<*> = coroutineScope {
        // The listener compares events with this snapshot by reference, so a result already
        // present before the request is never taken as this signature's verdict.
        val previousResult = socketManager.verificationResult.value
        // Subscribed before the request goes out, so a quick verdict cannot be missed.
        val verdict = async(start = CoroutineStart.UNDISPATCHED) {
            // The wait lasts up to VERDICT_TIMEOUT_MS. On timeout the async result is null, which
            // the Success branch maps to SERVER_ERROR.
            withTimeoutOrNull(VERDICT_TIMEOUT_MS) {
                socketManager.verificationResult.filterNotNull().first {
                    it !== previousResult && it.optJSONObject("data")?.optString("inputId") == INPUT_ID
                }
            }
        }
        // The verification id is taken from PrefetchDataHolder, not from a parameter.
        when (val response = eSignApi.uploadSignature(prefetchDataHolder.getVerificationId(), body)) {
            is ApiResponse.Error -> {
                // The listener is cancelled because coroutineScope waits for its children. Without
                // this, a failed call would return only after the listener timed out.
                verdict.cancel()
                StepVerificationResult(
                    error = VerificationError(
                        response.errorCode(json)?.let { MediaVerificationError.byId(it) }
                            ?: response.requestErrorType.toMediaVerificationError()
                    )
                )
            }
            is ApiResponse.Success -> verdict.await()?.let { ESignMapper().inputProcessedMapper(it) }
                ?: StepVerificationResult(error = VerificationError(MediaVerificationError.SERVER_ERROR))
        }
    }

    /**
     * INPUT_ID is compared with data.inputId of each socket event, and VERDICT_TIMEOUT_MS caps the
     * listener's wait.
     */
    private companion object {
        const val INPUT_ID = "electronic-signature"
        const val VERDICT_TIMEOUT_MS = 60_000L
    }
}
