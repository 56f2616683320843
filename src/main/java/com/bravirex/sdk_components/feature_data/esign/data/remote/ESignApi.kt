/*
 * Serves the e-sign step with two calls, each wrapped by apiCall into an ApiResponse. One fetches
 * a document's bytes from a given URL. The other posts the signature body as JSON to the
 * verification's e-sign URL, built by UrlManager.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignUploadRequestBody
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType

internal class ESignApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    /**
     * The URL is used as given rather than built by UrlManager, and the whole response is read
     * into memory as one ByteArray.
     */
    suspend fun downloadDocument(url: String): ApiResponse<ByteArray> = apiCall {
        client.get<ByteArray>(url)
    }

    suspend fun uploadSignature(verificationId: String, body: ESignUploadRequestBody): ApiResponse<Unit> = apiCall {
        client.post<Unit>(urlManager.eSignUrl(verificationId)) {
            contentType(ContentType.Application.Json)
            // The "this." prefix is needed because the parameter also named body shadows the
            // builder's property.
            this.body = body
        }
    }
}
