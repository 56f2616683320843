/*
 * Posts a location body as JSON to the verification's location URL, inside apiCall, which yields
 * an ApiResponse<Unit>. Because the body is typed Any, one call serves both request bodies.
 */
package com.bravirex.sdk_components.feature_data.location.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class LocationApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    /**
     * body is a LocationIntelligenceRequestBody or a LocationSkipRequestBody.
     */
    suspend fun uploadLocation(verificationId: String, body: Any): ApiResponse<Unit> = apiCall {
        client.post<Unit>(urlManager.locationUrl(verificationId)) {
            contentType(ContentType.Application.Json)
            // The "this." qualifier is required because the parameter is also named body.
            this.body = body
        }
    }
}
