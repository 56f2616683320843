package com.bravirex.sdk_components.feature_data.prefetch.data.mapper

import android.util.Base64
import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentItem
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.IdToken
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.NewAuthorizationTokenResponse
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.VerificationCreateResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Decodes the payload (the middle, base64url part) of the access token.
 */
internal fun NewAuthorizationTokenResponse.toIdToken(json: Json): IdToken {
    // A token without a '.' has no payload. It fails here with a clear message instead of inside
    // the decoder.
    val payload = accessToken.split('.').getOrNull(1)
        ?: throw IllegalArgumentException("The access token is not a JWT")
    // JWT segments are base64url without padding, hence URL_SAFE and NO_PADDING. Malformed base64
    // makes decode throw IllegalArgumentException.
    val decoded = Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    // The payload JSON must match IdToken. A mismatch throws from decodeFromString rather than
    // returning null.
    return json.decodeFromString(String(decoded, Charsets.UTF_8))
}

/**
 * Consent entries that lack a step id or country are dropped; null when the server sent none.
 */
internal fun VerificationCreateResponse.toPrefetchedDataConsent(): List<ConsentItem>? =
    consent?.mapNotNull { item ->
        val stepId = item.stepId ?: return@mapNotNull null
        val country = item.country ?: return@mapNotNull null
        // Missing documents become an empty list, and the entry is kept.
        ConsentItem(stepId, country, item.documents.orEmpty())
    }
