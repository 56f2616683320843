/*
 * Builds every backend endpoint from a base URL that is recomputed on each call from the config's
 * environment, so a config set after construction is taken into account. Per-verification
 * endpoints share the /v1/verifications/{id} prefix.
 */
package com.bravirex.sdk_components.common.managers.request_manager

import com.bravirex.metamap_sdk.metadata.Environment
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder

/**
 * HTTPS URLs of the backend, on the same host as the socket for the config's environment.
 */
class UrlManager(private val prefetchDataHolder: PrefetchDataHolder) {

    /**
     * A getter rather than a stored value; with no config yet, the host falls back to Production.
     */
    private val baseUrl: String
        get() = "https://" + host(prefetchDataHolder.config?.environment ?: Environment.Production)

    /**
     * Devel hosts embed the environment's name; for example, a Devel named x gives
     * api.x.dev-backend.example.
     */
    private fun host(environment: Environment): String = when (environment) {
        is Environment.Devel -> "api.${environment.name}.dev-backend.example"
        is Environment.Staging -> "api.stage.sdk-backend.example"
        is Environment.Production -> "api.sdk-backend.example"
    }

    private fun verificationUrl(verificationId: String, path: String) =
        "$baseUrl/v1/verifications/$verificationId$path"

    /**
     * This and the next two endpoints take no verification id; media upload and verification
     * creation use v2.
     */
    fun authTokenUrl() = "$baseUrl/v1/oauth/token"

    fun createVerificationUrl() = "$baseUrl/v2/verifications"

    fun signalsUrl(verificationId: String) = verificationUrl(verificationId, "/signals")

    fun uploadMediaUrl() = "$baseUrl/v2/media"

    fun sendSmsUrl(verificationId: String) = verificationUrl(verificationId, "/phone/send-sms")

    fun verifyPhoneUrl(verificationId: String) = verificationUrl(verificationId, "/phone/verify")

    fun skipPhoneUrl(verificationId: String) = verificationUrl(verificationId, "/phone/skip")

    fun emailUrl(verificationId: String) = verificationUrl(verificationId, "/email")

    fun skipEmailUrl(verificationId: String) = verificationUrl(verificationId, "/email/skip")

    fun eSignUrl(verificationId: String) = verificationUrl(verificationId, "/esign")

    fun locationUrl(verificationId: String) = verificationUrl(verificationId, "/location")

    fun consentUrl(verificationId: String) = verificationUrl(verificationId, "/consent")
}
