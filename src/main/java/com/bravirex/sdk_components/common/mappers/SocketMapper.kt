/*
 * Maps the socket's join-room payloads and processed-input events onto the SDK's clean models.
 * Inputs, web container configs and the flow each come from their own response list or object.
 * Only the flow mapper decides step order: it appends document groups first, then one step for
 * each enabled pattern. The json instance is only passed on to the error and document helpers.
 */
package com.bravirex.sdk_components.common.mappers

import com.bravirex.sdk_components.common.models.clean.IpValidation
import com.bravirex.sdk_components.common.models.clean.SdkConfig
import com.bravirex.sdk_components.common.models.clean.WebContainerConfig
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputData
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignDocument
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationDataResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.socket.response.join_room.InputResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.SdkConfigResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationFlowResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.VerificationResultResponse
import com.bravirex.sdk_components.common.models.socket.response.join_room.WebContainerConfigResponse

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Only "countryCode" is read from an input's data; a non-object data gives null.
 */
internal fun List<InputResponse>.toInputList(json: Json): List<Input> = map { response ->
    Input(
        id = response.id,
        status = InputStatus.fromCode(response.status),
        inputData = (response.data as? JsonObject)?.let { data ->
            InputData((data["countryCode"] as? JsonPrimitive)?.contentOrNull)
        },
        error = response.error?.toInputError(json)
    )
}

/**
 * Returns a new empty SdkConfig whatever the response holds, which is why the receiver is reported
 * as unused.
 */
@Suppress("UnusedReceiverParameter")
internal fun SdkConfigResponse.toSdkConfig() = SdkConfig()

/**
 * An order that is not a number is treated as absent (the step goes last).
 */
internal fun List<WebContainerConfigResponse>.toWebContainerConfigList(): List<WebContainerConfig> = map {
    // Fields are passed by position in WebContainerConfig's order: inputId, iconUri,
    // retrievingUri, translationUri, order. For example, an order of "3" becomes 3 and "third"
    // becomes null.
    WebContainerConfig(it.inputID, it.iconURI, it.retrievingURI, it.translationURI, it.order?.toIntOrNull())
}

/**
 * Steps in this order: one DocumentVerificationStep per document group (group = its index),
 * consent, biometry, phone, email, location, e-signature. Web container steps are added later by
 * MerlinManager.
 */
internal fun VerificationFlowResponse.toVerificationFlow(json: Json): VerificationFlow {
    // Steps are appended in the order they are shown, so the sequence of the add calls below sets
    // the flow's order.
    val steps = mutableListOf<VerificationStep>()
    // The index counts every group, including skipped empty ones. So groups [[Passport], [],
    // [NationalId]] give steps with group 0 and 2, not 0 and 1.
    toDocuments(json).forEachIndexed { group, documents ->
        if (documents.isNotEmpty()) steps.add(DocumentVerificationStep(documents, group))
    }
    // Without a patterns object, none of the consent, biometry, phone or email steps are added.
    verificationPatternsResponse?.let { patterns ->
        if (patterns.documentConsent) steps.add(ConsentVerificationStep)
        // A null biometrics id, or one that matches no BiometryType, adds no biometry step.
        BiometryType.byId(patterns.biometrics)?.let { steps.add(BiometryUpload(it)) }
        // Only the presence of phoneOwnership matters, and its optional flag is the only field
        // carried into the step.
        patterns.phoneOwnership?.let { steps.add(SmsUpload(it.optional)) }
        // attemptLimit and coolDown are copied unchanged, and EmailVerification reads coolDown as
        // seconds.
        patterns.emailOwnership?.let { steps.add(EmailVerification(it.optional, it.attemptLimit, it.coolDown)) }
    }
    // Any metadata object adds this step, whatever the verification patterns say.
    locationIntelligenceFlowMetadata?.let {
        // shouldNavigatePermissionScreen is always true for steps built here, while accuracy and
        // timeout come straight from the metadata.
        steps.add(
            LocationIntelligenceStep(
                LocationIntelligenceFlowData(
                    shouldNavigatePermissionScreen = true,
                    desiredAccuracyInMeter = it.desiredAccuracyInMeter,
                    timeoutInSec = it.timeoutInSec
                )
            )
        )
    }
    // A missing signature response, a null document list and an empty one all add no e-sign step.
    electronicSignatureResponse?.documents?.takeIf { it.isNotEmpty() }?.let { documents ->
        steps.add(ESignVerificationStep(documents.map { ESignDocument(it.id, it.name, it.url) }))
    }
    // A missing denyUploadsFromMobileGallery defaults to false. An absent ipValidationResponse
    // leaves ipValidation null rather than giving an empty region list.
    return VerificationFlow(
        id = id,
        name = name,
        verificationSteps = steps,
        supportedCountries = supportedCountries,
        pinnedCountries = pinnedCountries,
        denyUploadsFromMobileGallery = denyUploadsFromMobileGallery ?: false,
        ipValidation = ipValidationResponse?.let { IpValidation(it.allowedRegions) },
        logoUrl = logoUrl
    )
}

/**
 * A missing data or error object maps to null in the result, and optional is passed through as it
 * came, null included.
 */
internal fun VerificationResultResponse.toVerificationResult(json: Json) = VerificationResult(
    verificationDataResult = data?.let { VerificationDataResult(it.inputId) },
    verificationResultError = error?.toVerificationResultError(json),
    optional = optional
)
