package com.bravirex.sdk_components.feature.selfie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.analytics.events.biometric.BiometryUploadEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Failed
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.selfie.data.repo.SelfieUploadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class SelfieUploadVm(
    private val selfieUploadRepository: SelfieUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State>
        get() = _state

    private var failedAttempts = 0

    fun startUpload(path: String) {
        if (_state.value != State.Idle) return
        _state.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val result = selfieUploadRepository.uploadSelfie(prefetchDataHolder.getVerificationId(), path)
            val error = result.error
            // A locked input was already accepted, so it counts as success.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED) {
                State.Success
            } else {
                track(BiometryUploadEvent(Failed(error.type.id, failedAttempts++, null), BiometryType.SELFIE.id))
                State.Error(error)
            }
        }
    }

    /**
     * Called once the error screen is open; coming back to the upload screen uploads again.
     */
    fun onErrorShown() {
        _state.value = State.Idle
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
    }
}
