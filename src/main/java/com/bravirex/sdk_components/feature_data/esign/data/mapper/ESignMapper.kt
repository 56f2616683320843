/*
 * Maps e-sign step outcomes into StepVerificationResult values that carry only an error. A server
 * JSON reply is judged by its error code, and a room-join input fails when it has no input data.
 */
package com.bravirex.sdk_components.feature_data.esign.data.mapper

import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import org.json.JSONObject

class ESignMapper : VerificationResultMapper() {
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<String> {
        // A reply with no "error" object, or with a non-object value there, yields a result whose
        // error is null.
        val errorObject = obj.optJSONObject("error") ?: return StepVerificationResult(error = null)
        return StepVerificationResult(
            error = VerificationError(MediaVerificationError.byId(errorObject.optString("code")))
        )
    }

    override fun inputJoinRoomMapper(input: Input): StepVerificationResult<String> = StepVerificationResult(
        error = when {
            // Only missing input data counts as an error here; any non-null data passes.
            input.inputData == null -> VerificationError(MediaVerificationError.OTHER)
            else -> null
        }
    )
}
