/*
 * Turns responses from the email-verification step into StepVerificationResult values. A processed
 * JSON message gives an error only when it holds an "error" object; that object's "code" is
 * resolved through MediaVerificationError.byId. Joining a room succeeds only when the input status
 * code is exactly 200.
 */
package com.bravirex.sdk_components.feature_data.email.data.mapper

import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import org.json.JSONObject

internal class EmailVerificationMapper : VerificationResultMapper() {
    override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<Any> {
        // A missing or non-object "error" yields a null processedError and therefore an error-free
        // result.
        val processedError = obj.optJSONObject("error")
        val resultError = processedError?.let { err ->
            VerificationError(
                error = MediaVerificationError.byId(err.optString("code"))
            )
        }

        return StepVerificationResult(
            error = resultError
        )
    }

    override fun inputJoinRoomMapper(input: Input): StepVerificationResult<Any> {
        // A null status or any other code, such as 201 or 404, yields
        // MediaVerificationError.OTHER.
        return StepVerificationResult(
            error = if (input.status?.code == 200) null else VerificationError(error = MediaVerificationError.OTHER)
        )
    }
}
