/*
 * Uploads the user's consent and decides whether the consent step is needed at all.
 * shouldShowConsent combines the consent list from the prefetch holder with the documents
 * collected in the shared DocumentConsentRuntimeRepo. uploadConsent sends the first prefetched
 * consent with its signing time and reports Progress, then Success or Error, through the state
 * flow.
 */
package com.bravirex.sdk_components.feature.document.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravirex.sdk_components.common.CoroutineDispatcherProvider
import com.bravirex.sdk_components.common.isBrazilianDrivingLicence
import com.bravirex.sdk_components.common.isBrazilianNationalId
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import com.bravirex.sdk_components.common.repo.DocumentConsentRuntimeRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.inject

internal class DocumentConsentViewModel(
    private val docUploadRepository: DocUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val dispatcher: CoroutineDispatcherProvider,
) : ViewModel(), SdkKoinComponent {

    /**
     * This must resolve to the same repo instance that DocUploadVm adds documents to; otherwise
     * shouldShowConsent sees none of them.
     */
    private val documentConsentRuntimeRepo: DocumentConsentRuntimeRepo by inject()

    private val _state: MutableStateFlow<State> =
        MutableStateFlow(value = State.Initial)
    val state: StateFlow<State> get() = _state

    fun uploadConsent(signedAt: String) {
        // Precondition: the prefetched consent list must be non-null and non-empty, or this line
        // throws before the state changes; shouldShowConsent returning true guarantees both. Only
        // the first consent is sent.
        val consent = prefetchDataHolder.prefetchedData.prefetchedDataConsent!!.first()

        _state.value = State.Progress
        viewModelScope.launch(dispatcher.io) {
            docUploadRepository.uploadConsent(
                prefetchDataHolder.getVerificationId(),
                consent,
                signedAt
            )
                .let {
                    // Any non-null error becomes Error; unlike DocUploadVm, INPUT_LOCKED gets no
                    // special treatment here.
                    _state.value =
                        if (it.error == null)
                            State.Success
                        else
                            State.Error(it.error!!)

                }
        }
    }

    /**
     * Both conditions must hold. An uploaded Brazilian national id with one prefetched consent
     * gives true. The same document with a null or empty consent list, or no uploaded documents,
     * gives false.
     */
    fun shouldShowConsent(): Boolean {
        val consentList = prefetchDataHolder.prefetchedData.prefetchedDataConsent
        val uploadedDocumentList = documentConsentRuntimeRepo.uploadedDocList
        val hasBrazilianDoc = uploadedDocumentList.any {
            it.isBrazilianDrivingLicence() || it.isBrazilianNationalId()
        }
        return hasBrazilianDoc && consentList.isNullOrEmpty().not()
    }

    /**
     * Initial holds until uploadConsent runs, which sets Progress on the calling thread before the
     * coroutine starts.
     */
    sealed class State {
        object Progress : State()
        object Initial : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
    }


}
