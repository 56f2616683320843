package com.bravirex.sdk_components.common.models.clean.verification

import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.IpValidation
import kotlinx.parcelize.Parcelize

/**
 * The step order is the order built by toVerificationFlow. The gallery flag is false when the
 * server omits it.
 */
@Parcelize
data class VerificationFlow(
    val id: String?,
    val name: String?,
    val verificationSteps: List<VerificationStep>,
    val supportedCountries: List<String>?,
    val pinnedCountries: List<String>?,
    val denyUploadsFromMobileGallery: Boolean,
    val ipValidation: IpValidation?,
    val logoUrl: String?,
) : Parcelable

/** The accepted documents of every document step, in step order. */
fun getDocumentUploadSteps(flow: VerificationFlow) =
    flow.verificationSteps.filterIsInstance<DocumentVerificationStep>().map { it.acceptableDocuments }

/** The id of the flow's biometry type, or null when it has no biometry step. */
fun getBiometryType(flow: VerificationFlow): String? =
    flow.verificationSteps.filterIsInstance<BiometryUpload>().firstOrNull()?.biometryType?.id
