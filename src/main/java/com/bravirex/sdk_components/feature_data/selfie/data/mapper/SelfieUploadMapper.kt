/*
 * Turns selfie step outcomes into a StepVerificationResult that carries only an optional error.
 * For a processed-input JSON, an "error" object means failure, and its "code" string is resolved
 * through MediaVerificationError.byId. With no such object, the result has no error. For a
 * join-room input, missing input data yields OTHER.
 */
package com.bravirex.sdk_components.feature_data.selfie.data.mapper

import com.bravirex.sdk_components.common.mappers.VerificationResultMapper
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError

import org.json.JSONObject

class SelfieUploadMapper: VerificationResultMapper() {
  override fun inputProcessedMapper(obj: JSONObject): StepVerificationResult<*> {
    // optJSONObject returns null when "error" is absent or is not an object, and either case
    // counts as success.
    val errorObj = obj.optJSONObject("error")
    val error = if (errorObj != null) {
      VerificationError(MediaVerificationError.byId(errorObj.optString("code")))
    } else null
    return StepVerificationResult(error = error)
  }

  override fun inputJoinRoomMapper(input: Input): StepVerificationResult<*> {
    val error = if (input.inputData == null) {
      VerificationError(MediaVerificationError.OTHER)
    } else null
    return StepVerificationResult(error = error)
  }
}
