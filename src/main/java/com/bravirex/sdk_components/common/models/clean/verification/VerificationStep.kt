package com.bravirex.sdk_components.common.models.clean.verification

import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.Document
import kotlinx.parcelize.Parcelize

/**
 * Sealed and Parcelable, so a when over steps is exhaustive and a step list fits in a Bundle.
 */
sealed class VerificationStep : Parcelable

/** One group of documents; the user uploads one of acceptableDocuments. */
@Parcelize
data class DocumentVerificationStep(
    val acceptableDocuments: List<Document>,
    val group: Int,
) : VerificationStep()

@Parcelize
data class BiometryUpload(val biometryType: BiometryType) : VerificationStep()

@Parcelize
data class SmsUpload(val optional: Boolean) : VerificationStep()

/** coolDown is the wait in seconds before another code may be sent. */
@Parcelize
data class EmailVerification(
    val optional: Boolean,
    val attemptLimit: Int,
    val coolDown: Int,
) : VerificationStep()

@Parcelize
data class LocationIntelligenceStep(
    val verificationFDLocationIntelligence: LocationIntelligenceFlowData,
) : VerificationStep()

/**
 * A single instance, so equality is identity.
 */
@Parcelize
object ConsentVerificationStep : VerificationStep()

@Parcelize
data class ESignVerificationStep(val documents: List<ESignDocument>) : VerificationStep()

/** A web container step; type is its input id, translation the label shown for it. */
@Parcelize
data class WebVerificationStep(
    val type: String,
    val iconURI: String,
    val translation: String?,
) : VerificationStep()

/**
 * id is compared as sent. Any other value has no constant.
 */
enum class BiometryType(val id: String) {
    SELFIE("selfie"),
    SELFIE_VIDEO("selfie-video"),
    VOICE_LIVENESS("voice-liveness");

    companion object {
        /**
         * A null or unknown id gives null.
         */
        fun byId(id: String?): BiometryType? = values().firstOrNull { it.id == id }
    }
}

/**
 * From toVerificationFlow, shouldNavigatePermissionScreen is always true.
 */
@Parcelize
data class LocationIntelligenceFlowData(
    val shouldNavigatePermissionScreen: Boolean,
    val desiredAccuracyInMeter: Float,
    val timeoutInSec: Int,
) : Parcelable

/** A document to read and sign; url points at its PDF. */
@Parcelize
data class ESignDocument(
    val id: String,
    val name: String,
    val url: String,
) : Parcelable
