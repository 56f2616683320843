/*
 * Wraps the three phone endpoints of a verification: sending an SMS code, checking the code, and
 * skipping. Each endpoint builds its URL through UrlManager and goes through one private post
 * helper. That helper sends JSON and reduces the reply to Unit, so callers only see whether
 * apiCall reports success or error.
 */
package com.bravirex.sdk_components.feature_data.phonevalidation.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.SendSmsRequestBody
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.VerifyPhoneRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject

/** The phone-ownership calls; HTTP errors come back as [ApiResponse.Error] with the error body. */
internal class PhoneVerificationApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    suspend fun sendSms(verificationId: String, requestBody: SendSmsRequestBody): ApiResponse<Unit> =
        post(urlManager.sendSmsUrl(verificationId), requestBody)

    suspend fun verifyPhone(verificationId: String, requestBody: VerifyPhoneRequestBody): ApiResponse<Unit> =
        post(urlManager.verifyPhoneUrl(verificationId), requestBody)

    /**
     * The skip endpoint receives an empty JSON object, {}, as its body.
     */
    suspend fun skip(verificationId: String): ApiResponse<Unit> =
        post(urlManager.skipPhoneUrl(verificationId), JsonObject(emptyMap()))

    /**
     * The reply is taken as HttpResponse and discarded. The trailing Unit is the block's value, so
     * a success carries no data.
     */
    private suspend fun post(url: String, requestBody: Any): ApiResponse<Unit> = apiCall {
        client.post<HttpResponse>(url) {
            contentType(ContentType.Application.Json)
            // Here body is the request builder's property; the parameter is called requestBody so
            // that it does not shadow it.
            body = requestBody
        }
        Unit
    }
}
