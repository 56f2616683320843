package com.bravirex.sdk_components.common.api

import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import kotlinx.serialization.json.Json

private const val CONNECT_TIMEOUT_MS = 15_000L
private const val REQUEST_TIMEOUT_MS = 120_000L

/**
 * The SDK's one HTTP client: JSON through kotlinx, timeouts sized for uploads, non-2xx answers
 * thrown as ResponseException, and the session token as bearer header once prefetch has it.
 */
internal fun createHttpClient(json: Json, prefetchDataHolder: PrefetchDataHolder) = HttpClient(OkHttp) {
    // Makes every non-2xx response throw ResponseException, which apiCall maps by status code.
    expectSuccess = true
    install(JsonFeature) {
        serializer = KotlinxSerializer(json)
    }
    install(HttpTimeout) {
        connectTimeoutMillis = CONNECT_TIMEOUT_MS
        // 120 s for the whole request, so large uploads are not cut off.
        requestTimeoutMillis = REQUEST_TIMEOUT_MS
        // Matches the request timeout, so a slow but live transfer is not cut between packets.
        socketTimeoutMillis = REQUEST_TIMEOUT_MS
    }
    defaultRequest {
        // Read on every request: the token arrives after the client is built. A header the
        // caller set itself (the create-verification call) is kept.
        if (prefetchDataHolder.hasPrefetchedData && !headers.contains(HttpHeaders.Authorization)) {
            header(HttpHeaders.Authorization, "Bearer ${prefetchDataHolder.prefetchedData.sessionToken}")
        }
    }
}
