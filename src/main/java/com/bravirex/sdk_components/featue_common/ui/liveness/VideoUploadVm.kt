package com.bravirex.sdk_components.featue_common.ui.liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.analytics.events.biometric.BiometryUploadEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Failed
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.video_liveness.data.repo.VideoUploadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class VideoUploadVm(
    private val videoUploadRepository: VideoUploadRepository,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State>
        get() = _state

    private var failedAttempts = 0

    fun startUpload(path: String, biometryType: BiometryType) {
        if (_state.value != State.Idle) return
        _state.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val result = videoUploadRepository.uploadVideo(prefetchDataHolder.getVerificationId(), path, biometryType.toMediaType())
            val error = result.error
            // A locked input was already accepted, so it counts as success.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED) {
                State.Success
            } else {
                track(BiometryUploadEvent(Failed(error.type.id, failedAttempts++, null), biometryType.id))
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

private fun BiometryType.toMediaType(): MediaType =
    if (this == BiometryType.VOICE_LIVENESS) MediaType.VOICE_VIDEO else MediaType.SELFIE_VIDEO
