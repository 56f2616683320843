/*
 * Makes the calls that start a session. It gets an auth token from a client id and an optional
 * flow id, creates the verification with a session token the caller passes in, and posts device
 * signals for a verification. Every call runs inside apiCall and returns an ApiResponse, and every
 * URL comes from UrlManager.
 */
package com.bravirex.sdk_components.feature_data.prefetch.data.remote

import com.bravirex.sdk_components.common.api.apiCall
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsDataBody
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.request.AuthTokenRequest
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.request.CreateVerificationRequest
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.NewAuthorizationTokenResponse
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.VerificationCreateResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Sign-in, creation of the verification and the device signals.
 */
class InitializationApi(
    private val client: HttpClient,
    private val urlManager: UrlManager
) {

    /**
     * The response type NewAuthorizationTokenResponse is inferred for post from the declared
     * return type. A null flowId is passed into AuthTokenRequest as it is.
     */
    suspend fun createAuthToken(
        clientId: String,
        flowId: String?
    ): ApiResponse<NewAuthorizationTokenResponse> = apiCall {
        client.post(urlManager.authTokenUrl()) {
            contentType(ContentType.Application.Json)
            body = AuthTokenRequest(clientId, flowId)
        }
    }

    /**
     * The session token is not in the holder yet, so it is set on this request itself.
     */
    suspend fun createVerification(
        sessionToken: String,
        flowId: String?,
        identityId: String?,
        metadata: MetadataProxy?
    ): ApiResponse<VerificationCreateResponse> = apiCall {
        // The config's metadata string is parsed as JSON with the default Json instance. Anything
        // other than a non-empty object becomes null: "{}" gives null, "[1]" gives null, and
        // {"a":1} is sent. A string that is not valid JSON throws inside the apiCall block.
        val customMetadata = metadata?.config?.metadata
            ?.let { Json.parseToJsonElement(it) as? JsonObject }
            ?.takeIf { it.isNotEmpty() }
        client.post(urlManager.createVerificationUrl()) {
            // The Authorization header is set by hand with the Bearer scheme, using the
            // sessionToken passed in.
            header(HttpHeaders.Authorization, "Bearer $sessionToken")
            contentType(ContentType.Application.Json)
            body = CreateVerificationRequest(flowId, identityId, customMetadata)
        }
    }

    suspend fun sendSignalsData(body: SignalsDataBody): ApiResponse<Unit> = apiCall {
        // The URL is keyed by the verification id that the body itself carries.
        client.post<Unit>(urlManager.signalsUrl(body.verificationId)) {
            contentType(ContentType.Application.Json)
            // The "this." prefix is needed because the parameter named body shadows the builder's
            // property.
            this.body = body
        }
    }
}
