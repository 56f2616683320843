/*
 * Turns socket payloads about an uploaded document page into a
 * StepVerificationResult<DocUploadResponse>, through the two routes that VerificationResultMapper
 * defines. One route is a live processed-event JSON object and the other is an Input entry
 * restored when a room is joined. Error codes on both routes become a MediaVerificationError
 * through byId, and event data is decoded with the injected Json.
 */
package com.bravirex.sdk_components.feature_data.document.data.mapper

import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Maps the server's verdict on a document page: its "error" code, or the processed data.
 */
internal class DocumentUploadMapper(private val json: Json) : VerificationResultMapper() {

    /**
     * An "error" object takes precedence. When it is present, the result holds only the error and
     * "data" is never read, even if the event carries both.
     */
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<DocUploadResponse> {
        obj.optJSONObject("error")?.let {
            return StepVerificationResult(error = VerificationError(MediaVerificationError.byId(it.optString("code"))))
        }
        // The "data" object is turned back into a string and decoded with the DocUploadResponse
        // serializer. A missing "data" object yields a result whose data and error are both null,
        // and a body the serializer rejects throws out of this method.
        val data = obj.optJSONObject("data")?.let {
            json.decodeFromString(DocUploadResponse.serializer(), it.toString())
        }
        return StepVerificationResult(data = data)
    }

    /**
     * Unlike the processed route, this route can fill both fields. Data always carries the input's
     * id and status code, and error is set only when the input has one.
     */
    override fun inputJoinRoomMapper(input: Input): StepVerificationResult<DocUploadResponse> =
        StepVerificationResult(
            data = DocUploadResponse(input.id, input.status?.code),
            error = input.error?.let { VerificationError(MediaVerificationError.byId(it.code)) }
        )
}
