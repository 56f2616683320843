/*
 * Maps a verification step, or an input error, to the screen destination that the verification
 * flow should show next. getDestination branches on the step's concrete type. For document steps
 * it checks the prefetched verification flow to choose between a required-documents overview and
 * the per-document path, which getDocumentDestination then settles using the supported-country
 * list and the countries repository. Biometry steps send an upload-started analytics event before
 * a screen is chosen. Errors for restricted IP countries and detected VPNs map to their own
 * screens, and any other error maps to null.
 */
package com.bravirex.sdk_components.di

import com.bravirex.sdk_components.analytics.events.biometric.BiometryUploadEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Started
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.BiometryUpload
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.EmailVerification
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceStep
import com.bravirex.sdk_components.common.models.clean.verification.SmsUpload
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.navigation.NavigationDestinationFactory
import com.bravirex.sdk_components.featue_common.ui.common.ExitFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentConsentFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectCountryFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectDocumentFragment
import com.bravirex.sdk_components.feature.document.required_doc.RequiredDocumentsFragment
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionFragment
import com.bravirex.sdk_components.feature.esign.ESignHostFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.IpCountryRestrictedFragment
import com.bravirex.sdk_components.feature.iprestrictions.fragment.VpnDetectedFragment
import com.bravirex.sdk_components.feature.liveness.VideoLivenessFragment
import com.bravirex.sdk_components.feature.location.fragment.VerifyLocationFragment
import com.bravirex.sdk_components.feature.phonevalidation.fragment.PhoneInputFragment
import com.bravirex.sdk_components.feature.selfie.SelfieHintFragment
import com.bravirex.sdk_components.feature.start_verification.LanguageSelectFragment
import com.bravirex.sdk_components.feature.start_verification.StartVerificationFragment
import com.bravirex.sdk_components.feature.voice_liveness.VoiceLivenessFragment
import com.bravirex.sdk_components.feature.webcontainer.WebVerificationFragment

internal class DefaultNavigationDestinationFactory(
    private val countriesRepo: CountriesRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : NavigationDestinationFactory {

    /**
     * Step types with no branch here, and biometry types other than the three handled below, fall
     * back to the exit screen instead of throwing.
     */
    override fun getDestination(
        step: VerificationStep,
        supportedCountries: List<Country>?
    ): MetamapDestination {
        return when (step) {
            is SmsUpload -> {
                PhoneInputFragment.destination(step.optional)
            }

            is EmailVerification -> {
                EmailSubmissionFragment.destination(
                    step.optional,
                    step.attemptLimit,
                    step.coolDown
                )
            }

            is DocumentVerificationStep -> {
                // The list keeps the flow's order, so the first element is the first document step
                // that the user meets.
                val verificationSteps =
                    prefetchDataHolder.verificationFlow.verificationSteps.filterIsInstance<DocumentVerificationStep>()
                val isMultiStepDocVerification = verificationSteps.size > 1
                // Equality is used here, not identity. A step that does not appear in the list
                // counts as not first and goes straight to the per-document path.
                val isFirstDocument = step == verificationSteps.firstOrNull()
                // The overview is shown only when there are two or more document steps and this
                // step is the first of them. For example, with document steps [A, B], A opens
                // RequiredDocumentsFragment and B goes to getDocumentDestination. With a single
                // document step, the code always takes the per-document path.
                if (isMultiStepDocVerification.not() || isFirstDocument.not()) {
                    getDocumentDestination(step, supportedCountries)
                } else {
                    RequiredDocumentsFragment.destination()
                }
            }

            is WebVerificationStep -> {
                WebVerificationFragment.destination(step.type)
            }

            is BiometryUpload -> {

                // The started event is sent on every call with a biometry step, including calls
                // that end at the exit screen, so calling getDestination twice for the same step
                // tracks it twice.
                track(BiometryUploadEvent(state = Started(), biometryType = step.biometryType.id))

                when (step.biometryType) {
                    BiometryType.SELFIE -> {
                        SelfieHintFragment.destination()
                    }

                    BiometryType.SELFIE_VIDEO -> {
                        VideoLivenessFragment.destination()
                    }

                    BiometryType.VOICE_LIVENESS -> {
                        VoiceLivenessFragment.destination()
                    }

                    else -> ExitFragment.destination()
                }
            }

            is LocationIntelligenceStep -> {
                VerifyLocationFragment.destination(step.verificationFDLocationIntelligence)
            }

            is ConsentVerificationStep -> {
                DocumentConsentFragment.destination()
            }

            is ESignVerificationStep -> ESignHostFragment.destination()

            else -> ExitFragment.destination()
        }
    }

    /**
     * A null error gives null. Codes must match these strings exactly, and the error's isCritical
     * flag is passed on unchanged to the chosen screen.
     */
    override fun getDestinationFromError(error: InputError?): MetamapDestination? {
        return error?.let {
            when (it.code) {

                "connectionData.restricted" -> IpCountryRestrictedFragment.destination(it.isCritical)

                "connectionData.vpnDetected" -> VpnDetectedFragment.destination(it.isCritical)

                else -> null

            }
        }
    }

    override fun getLanguageSelectDestination() = LanguageSelectFragment.destination()
    override fun getStartVerificationDestination() = StartVerificationFragment.destination()

    override fun getDocumentDestination(
        step: DocumentVerificationStep,
        supportedCountries: List<Country>?
    ): MetamapDestination {
        // Document selection is skipped only when exactly one document is acceptable and it is not
        // a NationalId. Two acceptable documents, or a single NationalId, lead to
        // SelectDocumentFragment with the whole step.
        return if (step.acceptableDocuments.size == 1 && step.acceptableDocuments.first() !is NationalId) {
            val document = step.acceptableDocuments.first()
            // Only a CustomDoc can be skippable, and only when its own flag is set. Every other
            // document type gives false.
            val skippable = document is CustomDoc && document.skippable
            // With exactly one supported country, that country is written onto the document object
            // itself, so the step's acceptable document is changed in place. A null list or a list
            // with several countries goes to country selection.
            if (supportedCountries != null && supportedCountries.size == 1) {
                document.country = supportedCountries[0]
                // The country was assigned just above, so the non-null assertion cannot fail here.
                // The repository decides whether a region must still be chosen within that
                // country.
                if (countriesRepo.shouldShowSelectRegion(
                        document.country!!.code,
                        document
                    )
                ) {
                    SelectCountryFragment.destination(
                        document,
                        step.group,
                        skippable
                    )
                } else {
                    // Page number 1 sends the hint screen to the document's first page.
                    DocumentHintFragment.destination(DocPage(document, 1), step.group, skippable)
                }
            } else {
                SelectCountryFragment.destination(document, step.group, skippable)
            }
        } else {
            SelectDocumentFragment.destination(step)
        }
    }
}
