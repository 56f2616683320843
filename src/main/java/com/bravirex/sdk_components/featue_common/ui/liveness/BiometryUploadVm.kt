/*
 * Runs one biometric upload per view model. upload() moves the state from Idle to Loading, then
 * calls the subclass's send lambda on the IO dispatcher with the verification id taken from
 * PrefetchDataHolder. The state then settles on Success or Error, and screens collect it to react.
 * No path sets Idle again, so once an upload has started, every later call to upload() is ignored.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.analytics.events.biometric.BiometryUploadEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Failed
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Upload of a selfie or a clip: one upload at a time, its verdict as a state, failures tracked.
 */
internal abstract class BiometryUploadVm(
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State>
        get() = _state

    /**
     * Counts this view model's failed uploads. The value before the increment goes into the
     * failure event, so the first failure reports 0 and the second reports 1.
     */
    private var failedAttempts = 0

    protected fun upload(biometryTypeId: String, send: suspend (verificationId: String) -> StepVerificationResult<*>) {
        // This guard means repeated calls, for example from a recreated view, never start a second
        // upload.
        if (_state.value != State.Idle) return
        _state.value = State.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val error = send(prefetchDataHolder.getVerificationId()).error
            // A locked input was already accepted, so it counts as success.
            _state.value = if (error == null || error.type == MediaVerificationError.INPUT_LOCKED) {
                State.Success
            } else {
                track(BiometryUploadEvent(Failed(error.type.id, failedAttempts++, null), biometryTypeId))
                State.Error(error)
            }
        }
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        object Success : State()
        data class Error(val error: VerificationError) : State()
    }
}
