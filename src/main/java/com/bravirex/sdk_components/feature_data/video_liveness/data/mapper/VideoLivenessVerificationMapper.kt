/*
 * Turns video liveness server responses into StepVerificationResult values whose payload is always
 * null, so callers learn only whether an error occurred and which MediaVerificationError it is.
 */
package com.bravirex.sdk_components.feature_data.video_liveness.data.mapper

import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import org.json.JSONObject

class VideoLivenessVerificationMapper : VerificationResultMapper() {

    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<*> {
        val errorObject = obj.optJSONObject("error")
        // A missing "error" object gives a null error, meaning success; a present one is mapped by
        // its "code" string.
        val error = errorObject?.let {
            VerificationError(
                MediaVerificationError.byId(it.optString("code"))
            )
        }
        return StepVerificationResult(null, error)
    }

    override fun inputJoinRoomMapper(input: Input): StepVerificationResult<Nothing?> {
        return StepVerificationResult(null,
            if (input.status?.code == 200) {
                null
            } else {
                VerificationError(
                    MediaVerificationError.OTHER
                )
            }
        )
    }
}
