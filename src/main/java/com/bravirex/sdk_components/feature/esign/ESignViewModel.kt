/*
 * Keeps the e-sign step's state across its document screens. documentFile downloads each PDF once
 * and caches it by document id. markRead keeps the first read time per document. sign builds one
 * upload body from those read times plus the signing moment, then publishes Progress followed by
 * Success or Error through state. Callers call dropState to return to Initial once they have
 * handled a result.
 */
package com.bravirex.sdk_components.feature.esign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.CoroutineDispatcherProvider
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignData
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignReadDetails
import com.bravirex.sdk_components.feature_data.esign.data.remote.model.ESignUploadRequestBody
import com.bravirex.sdk_components.feature_data.esign.data.repo.ESignRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the e-sign step, owned by ESignHostFragment and used by its document screens: the
 * downloaded files, the time each document was read, and the signature upload.
 */
internal class ESignViewModel(
    private val repository: ESignRepository,
    private val dispatcher: CoroutineDispatcherProvider
) : ViewModel() {

    /**
     * Only successful downloads are stored here, so a failed document is downloaded again on its
     * next request.
     */
    private val files = mutableMapOf<String, File>()
    /**
     * Insertion-ordered, so readDetails lists documents in the order they were first marked read.
     */
    private val readAt = linkedMapOf<String, String>()

    private val _state = MutableStateFlow<State>(State.Initial)
    val state: StateFlow<State> get() = _state

    /**
     * The document's PDF in dir, downloaded once per step; null when the download fails.
     */
    suspend fun documentFile(documentId: String, url: String, dir: File): File? =
        files[documentId] ?: withContext(dispatcher.getIO()) {
            repository.downloadDocument(url, File(dir, "esign_$documentId.pdf"))
        }?.also { files[documentId] = it }

    /**
     * Records when the user finished reading a document; the first time counts.
     */
    fun markRead(documentId: String) {
        readAt.getOrPut(documentId) { now() }
    }

    fun sign(fullName: String) {
        // Progress is set before the upload is launched, so observers see it even when the request
        // fails at once.
        _state.value = State.Progress
        val body = ESignUploadRequestBody(
            ESignData(
                fullName = fullName,
                readDetails = readAt.map { (id, at) -> ESignReadDetails(documentId = id, readAt = at) },
                signedAt = now()
            )
        )
        viewModelScope.launch(dispatcher.getIO()) {
            val result = repository.uploadSignature(body)
            // A result with no error counts as Success.
            _state.value = result.error?.let { State.Error(it) } ?: State.Success
        }
    }

    fun dropState() {
        _state.value = State.Initial
    }

    /**
     * Gives UTC time with milliseconds and a literal Z, as in T09:05:03.042Z. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared between threads.
     */
    private fun now(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())

    sealed class State {
        object Initial : State()
        object Progress : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
    }
}
