/*
 * Drives the upload of one document page step and exposes the outcome as a state flow for the
 * screen to observe. startUpload records an upload-started analytics event. It then sends custom
 * documents and all other documents to separate repository calls. Each call runs on the IO
 * dispatcher and uses the verification id from the prefetch holder. Documents reported as uploaded
 * are appended to DocumentConsentRuntimeRepo, whose list DocumentConsentViewModel reads to decide
 * whether consent is needed.
 */
package com.bravirex.sdk_components.feature.document.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.document.DocumentUploadEvent
import com.bravirex.sdk_components.analytics.events.uploadState.Started
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.common.repo.DocumentConsentRuntimeRepo
import com.bravirex.sdk_components.feature.document.analyticsMapper.toDocPageAnalyticsData
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

internal class DocUploadVm(
    private val docUploadRepository: DocUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val documentConsentRuntimeRepo: DocumentConsentRuntimeRepo
) : ViewModel(), KoinComponent {

    /**
     * Starts in Loading, so observers see a loading state before any upload runs; each upload path
     * sets Loading again before its request.
     */
    private val _state: MutableStateFlow<State> = MutableStateFlow(value = State.Loading)

    val state: StateFlow<State>
        get() = _state

    /**
     * The event is tracked before the branch, so both kinds of document are counted as started
     * even if the upload later fails.
     */
    fun startUpload(docPageStep: DocPageStep<*>) {
        track(
            DocumentUploadEvent(
                uploadState = Started(),
                group = docPageStep.group,
                docPageAnalyticsData = docPageStep.docPage.toDocPageAnalyticsData()
            )
        )
        if (docPageStep.docPage.document is CustomDoc) {
            // The unchecked cast is backed by the is-check on the document just above, which gives
            // uploadCustomDocument the typed step it needs.
            uploadCustomDocument(docPageStep as DocPageStep<CustomDoc>)
        } else {
            uploadDocument(docPageStep)
        }
    }

    private fun uploadDocument(docPageStep: DocPageStep<*>) {
        _state.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                docUploadRepository.uploadDoc(prefetchDataHolder.getVerificationId(), docPageStep)
            // An error of type INPUT_LOCKED is not surfaced: it falls to the else branch and
            // yields Success carrying result.data, so only other error types produce Error.
            _state.value =
                if (result.error != null && result.error!!.type != MediaVerificationError.INPUT_LOCKED) {
                    State.Error(result.error!!)
                } else {
                    State.Success(result.data)
                }
        }
    }

    private fun uploadCustomDocument(docPageStep: DocPageStep<CustomDoc>) {
        _state.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                docUploadRepository.uploadCustomDoc(
                    prefetchDataHolder.getVerificationId(),
                    docPageStep
                )
            _state.value =
                if (result.error != null && result.error!!.type != MediaVerificationError.INPUT_LOCKED) {
                    State.Error(result.error!!)
                } else {
                    // Unlike the regular path, Success carries no response here, so observers must
                    // not expect docUploadResponse for custom documents.
                    State.Success()
                }
        }
    }

    /**
     * Appends to the list held by DocumentConsentRuntimeRepo;
     * DocumentConsentViewModel.shouldShowConsent reads that list, so documents must be added here
     * before that check runs.
     */
    fun addDocumentsToDocumentConsentRuntimeRepo(doc: Document) {
        documentConsentRuntimeRepo.uploadedDocList.add(doc)
    }

    /**
     * Loading is the starting value, Success may hold no response, and Error wraps the repository
     * error that was not INPUT_LOCKED.
     */
    sealed class State {
        object Loading : State()
        data class Success(val docUploadResponse: DocUploadResponse? = null) : State()
        data class Error(val error: VerificationError) : State()
    }
}
