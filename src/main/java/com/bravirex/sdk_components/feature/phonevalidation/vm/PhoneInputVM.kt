/*
 * Keeps the phone-entry screen's state in one LiveData and updates it from three sources: the
 * repo's selected-country flow, the screen's calls, and a once-a-second resend countdown
 * coroutine. They share selectedCountry, phoneDigits, timeRemain and the countdown Job.
 * applyCountry and postResend both build the next PhoneInput or Resend state from these fields.
 * verifyPhone checks the attempt limit and the digit count before sending. A successful send emits
 * SmsSent and starts the countdown, whose ticks leave SmsSent in place until applyCountry replaces
 * it. skip cancels any countdown and reports the skip outcome.
 */
package com.bravirex.sdk_components.feature.phonevalidation.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Activity-scoped state of the phone input screen. It follows the country picked on the
 * dialing-code screen through [PhoneVerificationRepo.selectedCountry]. States are set on the main
 * thread, so none is conflated away before the screen sees it.
 */
internal class PhoneInputVM(
    private val application: Application,
    private val phoneVerificationRepo: PhoneVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    sealed class State {
        object None : State()
        object Loading : State()
        data class PhoneInput(val selectedCountry: Country, val phoneDigits: String) : State()
        /** An empty [timeRemain] means the countdown is over and the SMS may be sent again. */
        data class Resend(val selectedCountry: Country, val phoneDigits: String, val timeRemain: String) : State()
        data class Error(val errorMessage: CharSequence?) : State()
        data class SmsSent(val phone: String, val selectedCountry: Country) : State()
        object AttemptsExhausted : State()
        data class SkipError(val error: VerificationError) : State()
        object SkipSuccess : State()
    }

    /**
     * Stays None until a country is first applied.
     */
    private val mutableLiveState = MutableLiveData<State>(State.None)
    val liveState: LiveData<State> get() = mutableLiveState

    /**
     * Null until the flow or setCountryCode supplies a country. verifyPhone and postResend do
     * nothing while it is null.
     */
    private var selectedCountry: Country? = null
    /**
     * Raw text as typed. Non-digits are stripped only when sending.
     */
    private var phoneDigits: String = ""
    /**
     * Its isActive flag decides whether applyCountry builds Resend or PhoneInput.
     */
    private var countdown: Job? = null
    /**
     * Text of the latest tick in m:ss form. It is empty before the first tick and after the last
     * one.
     */
    private var timeRemain: String = ""

    init {
        viewModelScope.launch {
            phoneVerificationRepo.selectedCountry.filterNotNull().collect {
                // Skips a country equal to the one already applied, such as one this VM pushed
                // itself through setCountryCode, so the state is not rebuilt twice.
                if (it != selectedCountry) applyCountry(it)
            }
        }
    }

    /** Also moves the state off SmsSent, so coming back from the SMS screen does not reopen it. */
    fun setCountryCode(country: Country) {
        // Stored in the repo as well, so its selectedCountry flow carries the same value.
        phoneVerificationRepo.setCountryCode(country)
        applyCountry(country)
    }

    /** A change while an error is shown returns to the input state, which enables sending again. */
    fun setPhoneDigits(digits: String) {
        phoneDigits = digits
        // Outside the Error state the new digits only wait for the next state that is built.
        if (mutableLiveState.value is State.Error) selectedCountry?.let { applyCountry(it) }
    }

    fun dropState() {
        // A running countdown is ignored here, so its next tick replaces this state with Resend
        // within a second.
        mutableLiveState.value = selectedCountry?.let { State.PhoneInput(it, phoneDigits) } ?: State.None
    }

    /** Sends the SMS to the current number; a success starts the resend countdown. */
    fun verifyPhone() {
        val country = selectedCountry ?: return
        // The limit is checked first, so it wins even over an invalid number.
        if (phoneVerificationRepo.phoneInputCount >= PhoneVerificationRepo.PHONE_INPUT_LIMIT) {
            mutableLiveState.value = State.AttemptsExhausted
            return
        }
        // For example, "12-3" becomes "123": three digits, below the minimum of 4, so an Error is
        // emitted.
        val digits = phoneDigits.filter { it.isDigit() }
        if (digits.length < MIN_PHONE_DIGITS) {
            mutableLiveState.value = State.Error(
                application.getString(MediaVerificationError.PHONE_INVALID_PHONE_NUMBER.title)
            )
            return
        }
        // The old countdown stops even if this send fails. With no countdown active, applyCountry
        // then yields PhoneInput.
        countdown?.cancel()
        mutableLiveState.value = State.Loading
        viewModelScope.launch {
            val response = phoneVerificationRepo.sendSms(prefetchDataHolder.getVerificationId(), country, digits)
            if (response is ApiResponse.Error) {
                val error = phoneVerificationRepo.errorOf(response)
                // Both the resend limit and the attempt limit reported by the server end in
                // AttemptsExhausted. Any other error shows its own message.
                mutableLiveState.value = if (error == MediaVerificationError.PHONE_TOO_MANY_RESENDS ||
                    error == MediaVerificationError.PHONE_TOO_MANY_ATTEMPTS
                ) {
                    State.AttemptsExhausted
                } else {
                    State.Error(application.getString(error.title))
                }
            } else {
                // Set before the countdown starts, so the first tick's postResend finds SmsSent
                // and leaves it.
                mutableLiveState.value = State.SmsSent(digits, country)
                startCountdown()
            }
        }
    }

    fun skip() {
        // Cancelled so countdown ticks cannot overwrite Loading or the skip result with Resend.
        countdown?.cancel()
        mutableLiveState.value = State.Loading
        viewModelScope.launch {
            val response = phoneVerificationRepo.skip(prefetchDataHolder.getVerificationId())
            mutableLiveState.value = if (response is ApiResponse.Error) {
                State.SkipError(VerificationError(phoneVerificationRepo.errorOf(response)))
            } else {
                State.SkipSuccess
            }
        }
    }

    private fun applyCountry(country: Country) {
        selectedCountry = country
        // For example, a country picked 30 s into the cooldown gives Resend with the current text.
        // Once the job has finished, the result is PhoneInput.
        mutableLiveState.value = if (countdown?.isActive == true) {
            State.Resend(country, phoneDigits, timeRemain)
        } else {
            State.PhoneInput(country, phoneDigits)
        }
    }

    private fun startCountdown() {
        countdown = viewModelScope.launch {
            // For example, 75 seconds left gives "1:15" and 5 gives "0:05". The state is posted
            // before each delay, so the first value shows at once.
            for (left in PhoneVerificationRepo.RESEND_COOLDOWN_SECONDS downTo 1) {
                timeRemain = "%d:%02d".format(left / 60, left % 60)
                postResend()
                delay(1000)
            }
            // The last post carries empty text, so the screen can offer to send again.
            timeRemain = ""
            postResend()
        }
    }

    // SmsSent stays until the screen has acted on it (it then sets the country again).
    private fun postResend() {
        val country = selectedCountry ?: return
        if (mutableLiveState.value is State.SmsSent) return
        mutableLiveState.value = State.Resend(country, phoneDigits, timeRemain)
    }

    private companion object {
        /**
         * Counted after non-digit characters are removed.
         */
        const val MIN_PHONE_DIGITS = 4
    }
}
