package com.bravirex.sdk_components.common.api

import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.api.response.RequestErrorType
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.readText
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Runs one HTTP call and maps its failure the same way as MediaUploadApi: an HTTP error by its
 * status (keeping the response body as the message), an unresolved host as UNKNOWN_HOST_ERROR,
 * anything else as OTHER. Cancellation is passed on.
 */
internal suspend fun <T> apiCall(block: suspend () -> T): ApiResponse<T> = try {
    ApiResponse.Success(block())
} catch (e: CancellationException) {
    // Rethrown before the generic catch so a cancelled coroutine stays cancelled instead of
    // turning into an OTHER error.
    throw e
} catch (e: ResponseException) {
    // Reading the body can fail too. The message is then null.
    val body = runCatching { e.response.readText() }.getOrNull()
    // The raw body is kept as the message so errorCode can parse it later.
    ApiResponse.Error(RequestErrorType.requestTypeByResponseCode(e.response.status.value), body)
} catch (e: UnknownHostException) {
    ApiResponse.Error(RequestErrorType.UNKNOWN_HOST_ERROR)
} catch (e: Exception) {
    // Catches Exception only, so an Error still propagates.
    ApiResponse.Error(RequestErrorType.OTHER, e.message)
}

/**
 * The `error.code` of an HTTP error body `{"error":{"code":"..","message":".."}}`, or null.
 */
internal fun ApiResponse.Error.errorCode(json: Json): String? {
    // An error without a body, such as UNKNOWN_HOST_ERROR, gives null.
    val body = message ?: return null
    return runCatching {
        // A body that is not JSON, or has no string code, gives null instead of throwing.
        val error = (json.parseToJsonElement(body) as? JsonObject)?.get("error") as? JsonObject
        (error?.get("code") as? JsonPrimitive)?.takeIf { it.isString }?.content
    }.getOrNull()
}
