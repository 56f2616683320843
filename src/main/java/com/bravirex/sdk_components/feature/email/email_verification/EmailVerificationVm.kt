/*
 * Holds the code-entry screen's state and counts wrong codes. confirm() and resend() both set
 * Loading and call EmailVerificationRepo with the verification id from PrefetchDataHolder. Each
 * then maps the result's error type to one state, and the screen resets it with consumeState()
 * after acting. wrongCodes lives as long as the view model, so it survives a new fragment view but
 * starts again at zero with a new view model.
 */
package com.bravirex.sdk_components.feature.email.email_verification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.email.data.repo.EmailVerificationRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class EmailVerificationVm(
    private val emailVerificationRepo: EmailVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    sealed class State {
        object Idle : State()
        object Loading : State()
        object CodeSent : State()
        /**
         * A plain class rather than a data class, so two instances with the same error are never
         * equal and each one is emitted by the StateFlow.
         */
        class WrongCode(val error: VerificationError) : State()
        object Verified : State()
        object AttemptsExhausted : State()
        data class Error(val error: VerificationError) : State()
    }

    private val mutableState = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> get() = mutableState

    /**
     * resend() does not reset this, so wrong codes entered before a resend still count toward the
     * limit.
     */
    private var wrongCodes = 0

    fun resendCountdown(coolDown: Int): Flow<String> = emailVerificationRepo.resendCountdown(coolDown)

    /** A wrong code counts toward [attemptLimit]; reaching it ends the step. */
    fun confirm(code: String, attemptLimit: Int) {
        mutableState.value = State.Loading
        viewModelScope.launch {
            val result = emailVerificationRepo.confirmCode(prefetchDataHolder.getVerificationId(), code)
            val error = result.error
            mutableState.value = when {
                error == null || error.type == MediaVerificationError.INPUT_LOCKED -> State.Verified
                error.type == MediaVerificationError.EMAIL_TOO_MANY_ATTEMPTS ||
                    error.type == MediaVerificationError.EMAIL_TOO_MANY_RESENDS -> State.AttemptsExhausted
                error.type == MediaVerificationError.EMAIL_WRONG_CODE -> {
                    // Example: with attemptLimit 3, the first two wrong codes give WrongCode and
                    // the third gives AttemptsExhausted; with attemptLimit 0 the range
                    // 1..wrongCodes never contains 0, so WrongCode keeps coming.
                    wrongCodes++
                    // A limit of 0 means the flow sets none; the server still answers tooManyAttempts.
                    if (attemptLimit in 1..wrongCodes) State.AttemptsExhausted else State.WrongCode(error)
                }
                else -> State.Error(error)
            }
        }
    }

    fun resend(email: String) {
        mutableState.value = State.Loading
        viewModelScope.launch {
            val result = emailVerificationRepo.submitEmail(
                prefetchDataHolder.getVerificationId(),
                email,
                LocaleManager.getLanguageId()
            )
            val error = result.error
            mutableState.value = when {
                // CodeSent makes the screen clear the input and restart the countdown.
                error == null -> State.CodeSent
                error.type == MediaVerificationError.EMAIL_TOO_MANY_RESENDS ||
                    error.type == MediaVerificationError.EMAIL_TOO_MANY_ATTEMPTS -> State.AttemptsExhausted
                else -> State.Error(error)
            }
        }
    }

    fun consumeState() {
        mutableState.value = State.Idle
    }
}
