/*
 * Maps socket ErrorResponse objects into the clean InputError and VerificationResultError models.
 * Both converters first call toErrorDetailResponse, which decodes the detail field only when it is
 * a JSON object and otherwise returns null. The decoded text, plus attempts left for input errors,
 * is wrapped into a detail model.
 */
package com.bravirex.sdk_components.common.mappers

import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.input.InputErrorDetail
import com.bravirex.sdk_components.common.models.clean.verification.VerificationErrorDetail
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResultError
import com.bravirex.sdk_components.common.models.socket.response.join_room.ErrorDetailsResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.ErrorResponse

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

internal fun ErrorResponse.toInputError(json: Json): InputError {
	val errorDetailsResponse = toErrorDetailResponse(json)
	val data = errorDetailsResponse?.let { detailResponse ->
		InputErrorDetail(
			detailResponse.text,
			detailResponse.attemptsLeft
		)
	}
	// Only the restricted and VPN codes take their critical flag from the response; every other
	// code, including a null one, is marked critical, and a null code becomes an empty string.
	return when (code) {
		"connectionData.restricted" -> InputError(
			code = code,
			isCritical = severity != "critical",
			detail = data
		)
		"connectionData.vpnDetected" -> InputError(
			code = code,
			isCritical = optional ?: false,
			detail = data
		)
		else -> InputError(
			code = code ?: "",
			isCritical = true,
			detail = data
		)
	}
}

internal fun ErrorResponse.toVerificationResultError(json: Json): VerificationResultError {
	val errorDetailsResponse = toErrorDetailResponse(json)
	val data = errorDetailsResponse?.let { detailResponse ->
		VerificationErrorDetail(detailResponse.text)
	}

	// A missing code becomes an empty string and a missing optional flag becomes false.
	return VerificationResultError(code ?: "", optional ?: false, data)
}

internal fun ErrorResponse.toErrorDetailResponse(jsonBuilder: Json): ErrorDetailsResponse? {
	return if (detail is JsonObject) jsonBuilder.decodeFromJsonElement<ErrorDetailsResponse>(
		jsonBuilder.parseToJsonElement(detail.toString())
	) else null
}
