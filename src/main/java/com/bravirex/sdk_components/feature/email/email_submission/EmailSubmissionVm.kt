/*
 * Holds the email submission screen's state in a StateFlow that starts Idle. Before each network
 * call it is set to Loading synchronously, then to one result state from inside viewModelScope.
 * submit() and skip() both read the verification id from PrefetchDataHolder and call
 * EmailVerificationRepo. The screen calls consumeState() after acting on a result. submittedEmail
 * and resendCountdown are passed straight through from the repository, so they reflect what the
 * repository holds, not this view model's state.
 */
package com.bravirex.sdk_components.feature.email.email_submission

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.email.data.repo.EmailVerificationRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class EmailSubmissionVm(
    private val emailVerificationRepo: EmailVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    sealed class State {
        object Idle : State()
        object Loading : State()
        data class Submitted(val email: String) : State()
        object AttemptsExhausted : State()
        data class Error(val error: VerificationError) : State()
        object Skipped : State()
    }

    private val mutableState = MutableStateFlow<State>(State.Idle)
    /**
     * Exposed read-only; only this class writes mutableState.
     */
    val state: StateFlow<State> get() = mutableState

    /** The address the last code was sent to; null before the first submission. */
    val submittedEmail: String? get() = emailVerificationRepo.submittedEmail

    fun resendCountdown(coolDown: Int): Flow<String> = emailVerificationRepo.resendCountdown(coolDown)

    fun submit(email: String) {
        mutableState.value = State.Loading
        viewModelScope.launch {
            val result = emailVerificationRepo.submitEmail(
                prefetchDataHolder.getVerificationId(),
                email,
                LocaleManager.getLanguageId()
            )
            val error = result.error
            mutableState.value = when {
                // Submitted carries the exact address sent, which the screen forwards to the
                // code-entry screen.
                error == null -> State.Submitted(email)
                // Both rate-limit errors map to the same AttemptsExhausted state, so the screen
                // treats too many resends and too many attempts alike.
                error.type == MediaVerificationError.EMAIL_TOO_MANY_RESENDS ||
                    error.type == MediaVerificationError.EMAIL_TOO_MANY_ATTEMPTS -> State.AttemptsExhausted
                else -> State.Error(error)
            }
        }
    }

    fun skip() {
        mutableState.value = State.Loading
        viewModelScope.launch {
            val response = emailVerificationRepo.skip(prefetchDataHolder.getVerificationId())
            // Only an ApiResponse.Error counts as failure and is reported as a generic OTHER
            // error; any other response means the step was skipped.
            mutableState.value = if (response is ApiResponse.Error) {
                State.Error(VerificationError(MediaVerificationError.OTHER))
            } else {
                State.Skipped
            }
        }
    }

    /** Called once the screen acted on a state that leads away, so coming back does not repeat it. */
    fun consumeState() {
        mutableState.value = State.Idle
    }
}
