/*
 * Runs the SMS code step of phone verification: it sends the SMS, checks the entered code through
 * the repo and publishes one combined screen state. Two private LiveData sources feed the public
 * mediator: one holds the screen state and one holds the resend countdown text. On each emission
 * from either source, the mediator copies the countdown into SmsInput or Error states, or swaps
 * the state for TryAnotherPhoneNumber once enough failed attempts are counted. The countdown runs
 * from construction and restarts after each successful send. verify updates attemptsCount from a
 * background coroutine, and both mediator sources read it.
 */
package com.bravirex.sdk_components.feature.phonevalidation.vm

import androidx.annotation.StringRes
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.phone.PhoneCodeDenied
import com.bravirex.sdk_components.analytics.events.phone.PhoneCodeObtained
import com.bravirex.sdk_components.analytics.events.phone.PhoneVerificationEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SmsCodeInputVM(
    private val phoneVerificationRepo: PhoneVerificationRepo,
    private val prefetchDataHolder: PrefetchDataHolder
) : ViewModel() {

    /**
     * Failed verifications, not counting INPUT_LOCKED responses; only resetAttemptsCount sets it
     * back to zero.
     */
    private var attemptsCount: Int = 0

    sealed class State {
        object None : State()
        object SmsSent : State()
        data class SmsInput(
            val smsCode: String,
            var timeBeforeNextTry: String
        ) : State()

        object Loading : State()
        data class Error(@StringRes val errorId: Int, var timeBeforeNextTry: String) : State()
        object SmsVerified : State()
        object TryAnotherPhoneNumber : State()
        object AttemptsExhausted : State()
    }

    val phoneInputCount: Int
        get() = phoneVerificationRepo.phoneInputCount

    /**
     * The None value is delivered later on the main thread, so the mediator reads the already
     * zeroed count when it handles it.
     */
    fun resetAttemptsCount() {
        mutableLiveState.postValue(State.None)
        attemptsCount = 0
    }

    private val mutableLiveState: MutableLiveData<State> = MutableLiveData()
    private val mutableLiveCounter: MutableLiveData<String> = MutableLiveData()
    /**
     * The only state the UI observes; it is fed solely by the two private sources below.
     */
    val liveState: MediatorLiveData<State> = MediatorLiveData()

    init {
        mutableLiveState.postValue(State.None)
        // Combines the current state with the countdown until the next try
        liveState.addSource(mutableLiveState) {
            val state = when {
                // When the state source emits, five or more failed attempts override whatever
                // state was posted.
                attemptsCount >= 5 -> State.TryAnotherPhoneNumber
                // apply changes the object still held in mutableLiveState, so the countdown text
                // stays on it for later emissions.
                it is State.SmsInput -> it.apply { timeBeforeNextTry = mutableLiveCounter.value.orEmpty() }
                it is State.Error-> it.apply { timeBeforeNextTry = mutableLiveCounter.value.orEmpty() }
                else -> it
            }
            liveState.postValue(state)
        }
        liveState.addSource(mutableLiveCounter) {
            val state = when {
                // This tick path switches only after more than five failed attempts.
                attemptsCount > 5 -> State.TryAnotherPhoneNumber
                mutableLiveState.value is State.SmsInput -> (mutableLiveState.value as State.SmsInput).apply { timeBeforeNextTry = it.orEmpty() }
                mutableLiveState.value is State.Error-> (mutableLiveState.value as State.Error).apply { timeBeforeNextTry = it.orEmpty() }
                mutableLiveState.value == null -> State.None
                // The first tick after None or SmsSent opens code entry with an empty code and the
                // current countdown text.
                mutableLiveState.value == State.None || mutableLiveState.value == State.SmsSent -> State.SmsInput("", it.orEmpty())
                else -> mutableLiveState.value
            }
            liveState.postValue(state)
        }
        // Starts the first countdown as soon as the ViewModel is created.
        startResendCountdown()
    }

    // Counts down before the SMS may be sent again; "" means it may be sent now.
    private fun startResendCountdown() = viewModelScope.launch {
        for (left in PhoneVerificationRepo.RESEND_COOLDOWN_SECONDS downTo 1) {
            // Formats as minutes and zero-padded seconds, e.g. left = 75 gives "1:15" and left = 5
            // gives "0:05".
            mutableLiveCounter.postValue("%d:%02d".format(left / 60, left % 60))
            delay(1000)
        }
        mutableLiveCounter.postValue("")
    }

    private fun updateStateIfNeeded(newState: State) {
        // Singleton states compare by identity and data classes by value, so an equal Error or
        // SmsInput is not posted again.
        if (newState != mutableLiveState.value) mutableLiveState.postValue(newState)
    }

    fun verify(code: String, phoneDigits: String, selectedCountry: Country) {
        // A code of any other length returns without tracking or changing state.
        if (code.length != 4) return
        track(PhoneVerificationEvent(PhoneCodeObtained()))
        updateStateIfNeeded(State.Loading)

        viewModelScope.launch(Dispatchers.IO) {
            val verify = phoneVerificationRepo.verifyPhoneNumber(
                prefetchDataHolder.getVerificationId(),
                phoneDigits,
                selectedCountry,
                code
            )
            // Any error counts as a failed attempt except INPUT_LOCKED, which is handled as
            // verified in the next step.
            if (verify.error != null && verify.error?.type != MediaVerificationError.INPUT_LOCKED) attemptsCount++
            val newState = when (verify.error?.type) {
                null , MediaVerificationError.INPUT_LOCKED -> State.SmsVerified
                MediaVerificationError.PHONE_TOO_MANY_ATTEMPTS,
                MediaVerificationError.PHONE_TOO_MANY_RESENDS,
                MediaVerificationError.PHONE_NOT_ENOUGH_PARAMS,
                MediaVerificationError.PHONE_INVALID_PHONE_NUMBER -> {
                    // Reports the denial with the failure count after this attempt was added.
                    track(PhoneVerificationEvent(PhoneCodeDenied(attemptsCount)))
                    State.TryAnotherPhoneNumber
                }
                else -> {
                    // The non-null assertion holds here because a null error is handled by the
                    // first branch; the countdown is filled in on the next emission.
                    State.Error(verify.error!!.type.title, "")
                }
            }
            updateStateIfNeeded(newState)
        }
    }

    fun sendSms(selectedCountry: Country, phoneDigits: String) {
        viewModelScope.launch {
            // Loading is posted before the request, so the screen shows it while the SMS is being
            // sent.
            updateStateIfNeeded(State.Loading)
            val sendSms = phoneVerificationRepo.sendSms(
                prefetchDataHolder.getVerificationId(),
                selectedCountry,
                phoneDigits
            )
            when (sendSms) {
                is ApiResponse.Success -> {
                    updateStateIfNeeded(State.SmsSent)
                    // A new countdown means the next tick changes SmsSent into SmsInput.
                    startResendCountdown()
                }
                else -> {
                    // Every non-success response shows the same generic error message.
                    updateStateIfNeeded(
                        State.Error(
                            R.string.metamap_label_something_went_wrong,
                            ""
                        )
                    )
                }
            }
        }
    }
}
