/*
 * Sends the location step for the verification id held by PrefetchDataHolder and maps the
 * immediate HTTP answer to a StepVerificationResult. A skipped step sends a skip body instead of
 * the reading.
 */
package com.bravirex.sdk_components.feature_data.location.domain.repo

import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.location.data.remote.LocationApi
import com.bravirex.sdk_components.feature_data.location.domain.model.LocationIntelligenceRequestBody
import com.bravirex.sdk_components.feature_data.location.domain.model.LocationSkipRequestBody
import kotlinx.serialization.json.Json

/**
 * The server answers a location upload at once (no socket verdict): 200 is success, an error body
 * carries the MediaVerificationError id.
 */
internal class LocationUploadRepository(
    private val locationApi: LocationApi,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val json: Json
) {

    /**
     * A body is always required, even when isSkipStep is true and the body is not sent.
     */
    suspend fun uploadLocation(
        body: LocationIntelligenceRequestBody,
        isSkipStep: Boolean
    ): StepVerificationResult<*> {
        // The body to send is chosen here. When isSkipStep is true, LocationSkipRequestBody(skip =
        // true) goes out and the given body is ignored.
        val response = locationApi.uploadLocation(
            prefetchDataHolder.getVerificationId(),
            if (isSkipStep) LocationSkipRequestBody(skip = true) else body
        )
        // Success carries neither data nor error. On Error, a code parsed from the error body with
        // the repository's Json picks the MediaVerificationError, and only without a code does the
        // request failure type decide it.
        return when (response) {
            is ApiResponse.Success -> StepVerificationResult(error = null)
            is ApiResponse.Error -> StepVerificationResult(
                error = VerificationError(
                    response.errorCode(json)?.let { MediaVerificationError.byId(it) }
                        ?: response.requestErrorType.toMediaVerificationError()
                )
            )
        }
    }
}
