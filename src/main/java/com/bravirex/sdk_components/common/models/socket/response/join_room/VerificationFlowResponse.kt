/*
 * Describes one verification flow's settings, decoded from JSON with kotlinx.serialization. Every
 * property is nullable and defaults to null, so a key absent from the payload decodes to null
 * rather than failing.
 */
package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class VerificationFlowResponse(
    @SerialName("_id")
    val id: String? = null,
    val name: String? = null,
    val verificationSteps: List<List<String>>? = null,
    @SerialName("verificationPatterns")
    val verificationPatternsResponse: VerificationPatternsResponse? = null,
    @SerialName("electronicSignature")
    val electronicSignatureResponse: ElectronicSignatureResponse? = null,
    val customDocumentConfig: JsonObject? = null,
    val denyUploadsFromMobileGallery: Boolean? = null,
    val supportedCountries: List<String>? = null,
    val pinnedCountries: List<String>? = null,
    val logoUrl: String? = null,
    @SerialName("ipValidation")
    val ipValidationResponse: IpValidationResponse? = null,
    @SerialName("locationAccuracyParams")
    val locationIntelligenceFlowMetadata: LocationAccuracyParams? = null,
)
