/*
 * Sends document pages and the document consent for a verification. Page uploads go through one
 * private helper, which posts the file with MediaUploadApi and then waits on the SocketManager for
 * the verdict, which DocumentUploadMapper maps. The two public page methods differ only in the
 * MediaType they pass and in how narrowly they type the step. Consent goes straight over HTTP
 * through DocConsentApi and is judged by the HTTP response alone, with no socket wait.
 */
package com.bravirex.sdk_components.feature_data.document.data.repo

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.prefetch.ConsentItem
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.document.data.mapper.DocumentUploadMapper
import com.bravirex.sdk_components.feature_data.document.data.remote.DocConsentApi
import com.bravirex.sdk_components.feature_data.document.data.remote.model.DocUploadResponse
import com.bravirex.sdk_components.feature_data.document.domain.model.DocConsents
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.feature_data.selfie.data.repo.uploadAndAwaitVerdict
import kotlinx.serialization.json.Json

/**
 * Uploads document pages over HTTP and waits for the socket's verdict on their input; sends the
 * user's consent for the documents.
 */
internal class DocUploadRepository(
    private val mediaUploadApi: MediaUploadApi,
    private val docConsentApi: DocConsentApi,
    private val socketManager: SocketManager,
    private val json: Json
) {

    /**
     * A single mapper is shared by every page upload and uses the repository's Json for decoding
     * event data.
     */
    private val mapper = DocumentUploadMapper(json)

    suspend fun uploadDoc(
        verificationId: String,
        docPageStep: DocPageStep<*>
    ): StepVerificationResult<DocUploadResponse> =
        uploadPage(verificationId, MediaType.DOCUMENT_PHOTO, docPageStep)

    /**
     * This method accepts only steps typed with CustomDoc, while uploadDoc takes any DocPageStep.
     * Apart from that, only the media type differs.
     */
    suspend fun uploadCustomDoc(
        verificationId: String,
        docPageStep: DocPageStep<CustomDoc>
    ): StepVerificationResult<DocUploadResponse> =
        uploadPage(verificationId, MediaType.CUSTOM_DOCUMENT, docPageStep)

    /**
     * The cast to StepVerificationResult<DocUploadResponse> cannot be checked at runtime because
     * generic type arguments are erased. It relies on the mapper passed in, not on a type check.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun uploadPage(
        verificationId: String,
        mediaType: MediaType,
        docPageStep: DocPageStep<*>
    ): StepVerificationResult<DocUploadResponse> =
        // The mapper only builds DocUploadResponse results, and an upload error carries no data.
        socketManager.uploadAndAwaitVerdict(mediaType.code, mapper) {
            // The upload block sends the verification id, the media type, the page's file path and
            // its docPage. uploadAndAwaitVerdict receives mediaType.code separately.
            mediaUploadApi.uploadMedia(
                verificationId,
                mediaType,
                docPageStep.filePath,
                docPageStep.docPage
            )
        } as StepVerificationResult<DocUploadResponse>

    /**
     * signedAt is sent exactly as given, with no formatting here. isConsentSigned is always true,
     * so this call only records an accepted consent.
     */
    suspend fun uploadConsent(
        verificationId: String,
        consent: ConsentItem,
        signedAt: String
    ): StepVerificationResult<Unit> {
        val body = DocConsents(
            stepId = consent.stepId,
            isConsentSigned = true,
            signedAt = signedAt,
            selectedCountry = consent.country,
            documents = consent.documents
        )
        // Success returns Unit data at once. On Error, a code read from the error body with the
        // repository's Json wins, and only when there is none does the request failure type decide
        // the MediaVerificationError.
        return when (val response = docConsentApi.uploadConsent(verificationId, body)) {
            is ApiResponse.Success -> StepVerificationResult(data = Unit)
            is ApiResponse.Error -> StepVerificationResult(
                error = VerificationError(
                    response.errorCode(json)?.let { MediaVerificationError.byId(it) }
                        ?: response.requestErrorType.toMediaVerificationError()
                )
            )
        }
    }
}
