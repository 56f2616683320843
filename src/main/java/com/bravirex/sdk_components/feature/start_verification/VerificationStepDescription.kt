/*
 * Maps each kind of verification step to what the start-verification preview shows for it: a
 * drawable and string resource id for built-in step types, or the icon URI and translation text
 * carried by a web step. The factory fromVerificationStep dispatches on the step's runtime type
 * and returns one description per step. Any type without a branch makes it throw, so a new step
 * subclass needs a branch here before it can appear in the preview list.
 */
package com.bravirex.sdk_components.feature.start_verification

import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep

/**
 * Filled either with local resource ids (image, description) or with remote values (imageURI,
 * translation); the factory sets only one of the two pairs per step and leaves the other null.
 */
internal data class VerificationStepDescription(
    val verificationStep: VerificationStep,
    val image: Int? = null,
    val description: Int? = null,
    val imageURI: String? = null,
    val translation: String? = null
) {

    companion object {
        fun fromVerificationStep(verificationStep: VerificationStep): VerificationStepDescription {
            // Branches are checked top to bottom, so a step matching more than one type gets the
            // first branch's resources; a step matching none reaches the final else and throws a
            // plain Exception.
            return when (verificationStep) {
                is DocumentVerificationStep -> {
                    VerificationStepDescription(
                        verificationStep,
                        R.drawable.metamap_ic_document_icon,
                        R.string.metamap_label_upload_photos_proving_your_identity
                    )
                }
                is BiometryUpload -> {
                    // For biometry the label, and partly the icon, depend on biometryType: SELFIE
                    // and SELFIE_VIDEO share the selfie icon but get different labels.
                    when (verificationStep.biometryType) {
                        BiometryType.SELFIE -> {
                            VerificationStepDescription(
                                verificationStep,
                                R.drawable.metamap_ic_biometric_selfie,
                                R.string.metamap_label_take_a_selfie
                            )
                        }
                        BiometryType.SELFIE_VIDEO -> {
                            VerificationStepDescription(
                                verificationStep,
                                R.drawable.metamap_ic_biometric_selfie,
                                R.string.metamap_label_record_a_short_selfie_video
                            )
                        }
                        else -> {
                            // Every other biometry type, whatever it is, falls through to the
                            // voice-liveness icon and title.
                            VerificationStepDescription(
                                verificationStep,
                                R.drawable.metamap_ic_biometric_selfie_voice,
                                R.string.metamap_label_voiceliveness_title
                            )
                        }
                    }
                }
                is ESignVerificationStep -> {
                    VerificationStepDescription(
                        verificationStep,
                        R.drawable.metamap_ic_esign,
                        R.string.metamap_label_signature_centerTitle
                    )
                }
                is SmsUpload -> {
                    VerificationStepDescription(
                        verificationStep,
                        R.drawable.metamap_ic_phone,
                        R.string.metamap_label_sms_check_action
                    )
                }
                is EmailVerification -> {
                    VerificationStepDescription(
                        verificationStep,
                        R.drawable.metamap_ic_email_verification_step,
                        R.string.metamap_label_email_validation_action
                    )
                }
                is WebVerificationStep -> {
                    // Web steps get no local resources, so image and description are null and only
                    // imageURI and translation, copied from the step itself, are set.
                    VerificationStepDescription(
                        verificationStep,
                        null,
                        null,
                        verificationStep.iconURI,
                        verificationStep.translation
                    )
                }
                is LocationIntelligenceStep -> {
                    VerificationStepDescription(
                        verificationStep,
                        R.drawable.metamap_ic_location_verification_step,
                        R.string.metamap_label_location_validation_action
                    )
                }
                else -> throw Exception("Unable to parse verification step")
            }
        }
    }
}
