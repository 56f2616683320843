/*
 * Posts a DocConsents body as JSON to the consent URL built for a verification, inside apiCall,
 * which yields an ApiResponse<Unit>.
 */
package com.bravirex.sdk_components.feature_data.document.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.feature_data.document.domain.model.DocConsents
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class DocConsentApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    suspend fun uploadConsent(verificationId: String, body: DocConsents): ApiResponse<Unit> = apiCall {
        client.post<Unit>(urlManager.consentUrl(verificationId)) {
            contentType(ContentType.Application.Json)
            // The "this." prefix is needed because the parameter named body shadows the request
            // builder's property.
            this.body = body
        }
    }
}
