/*
 * Turns each kind of verification step into the JSON element that analytics reports for it. A
 * document step is encoded through the DocumentVerificationData serializer and carries its group
 * and the analyticsId of each accepted document. Every other kind is built by step(), which gives
 * a fixed name and at most one extra field. A web step is the only kind whose name is not a
 * constant: it uses its own type.
 */
package com.bravirex.sdk_components.featue_common.analyticsMapper

import com.bravirex.sdk_components.analytics.events.verification.models.AcceptedDocumentType
import com.bravirex.sdk_components.analytics.events.verification.models.DocumentVerificationData
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The step as analytics reports it: an object whose "name" is the step's input id.
 */
internal fun VerificationStep.toAnalyticsJsonElement(): JsonElement = when (this) {
    is DocumentVerificationStep -> Json.encodeToJsonElement(
        DocumentVerificationData.serializer(),
        DocumentVerificationData(
            name = "document-photo",
            group = group,
            acceptedDocumentTypes = acceptableDocuments.map { AcceptedDocumentType(it.analyticsId) }
        )
    )
    is BiometryUpload -> step("biometrics", "biometryType" to JsonPrimitive(biometryType.id))
    is SmsUpload -> step("phone-ownership-validation", "optional" to JsonPrimitive(optional))
    is EmailVerification -> step("email-ownership-validation", "optional" to JsonPrimitive(optional))
    is LocationIntelligenceStep -> step("location-intelligence")
    is ConsentVerificationStep -> step("consent")
    is ESignVerificationStep -> step("electronic-signature")
    is WebVerificationStep -> step(type)
}

/**
 * Starts from {"name": name} and adds the extra pairs. Map plus replaces a key that is already
 * there, so an extra pair keyed "name" would overwrite the name. For example, step("consent")
 * gives {"name":"consent"}, and step("biometrics", "biometryType" to x) gives an object with both
 * keys.
 */
private fun step(name: String, vararg extra: Pair<String, JsonElement>): JsonElement =
    JsonObject(mapOf("name" to JsonPrimitive(name)) + extra)
