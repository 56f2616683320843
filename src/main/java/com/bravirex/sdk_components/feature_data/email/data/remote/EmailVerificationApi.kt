/*
 * Wraps the two email endpoints of a verification, both built through UrlManager. Upload posts the
 * given body and skip posts an empty JSON object, {}. Both go through one private post helper,
 * which sends JSON and reduces the reply to Unit, so callers learn only whether apiCall reports
 * success or error.
 */
package com.bravirex.sdk_components.feature_data.email.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.feature_data.email.data.remote.model.EmailUploadRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject

/** The email-ownership calls; their verdicts arrive later on the socket. */
internal class EmailVerificationApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    suspend fun upload(verificationId: String, requestBody: EmailUploadRequestBody): ApiResponse<Unit> =
        post(urlManager.emailUrl(verificationId), requestBody)

    suspend fun skip(verificationId: String): ApiResponse<Unit> =
        post(urlManager.skipEmailUrl(verificationId), JsonObject(emptyMap()))

    /**
     * The reply is requested as HttpResponse and then dropped. The trailing Unit becomes the
     * block's value, so a success carries no data.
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
