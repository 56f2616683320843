/*
 * SMS code screen for phone verification, driven by the LiveData state of SmsCodeInputVM.
 * PassCodeView reports every change: a completed code is sent to verify, and the resend button
 * clears the field and asks for a new SMS. Each state redraws the countdown and the error hint.
 * SmsVerified, TryAnotherPhoneNumber and AttemptsExhausted are final, so leave detaches the
 * observer before navigating. The phone digits and the country come from the arguments set by
 * destination.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSmsInputBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.phonevalidation.vm.SmsCodeInputVM
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo
import com.bravirex.sdk_components.widget.PassCodeView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * SMS code entry: a complete code is verified at once; a wrong code shows its error in red; the
 * SMS may be sent again when the countdown is over.
 */
internal class SmsInputFragment : BaseVerificationFragment(R.layout.metamap_fragment_sms_input) {

    override val screenName: String = "smsInput"

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_COUNTRY = "ARG_COUNTRY"

        fun destination(phone: String, selectedCountry: Country) = MetamapDestination(
            R.id.toSmsInput,
            bundleOf(ARG_PHONE to phone, ARG_COUNTRY to selectedCountry)
        )
    }

    private val binding by viewBinding(MetamapFragmentSmsInputBinding::bind)
    private val smsCodeInputVM: SmsCodeInputVM by viewModel()

    private val phoneDigits by lazy { requireArguments().getString(ARG_PHONE).orEmpty() }
    /**
     * Required argument. The !! throws if the screen was opened without the country that
     * destination stores.
     */
    private val selectedCountry by lazy { requireArguments().getParcelable<Country>(ARG_COUNTRY)!! }

    // The error last shown; the countdown re-delivers the same Error every second.
    private var shownError: SmsCodeInputVM.State.Error? = null
    private lateinit var defaultStyle: PassCodeView.Style

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvSubtitle.text =
            getString(R.string.metamap_phone_label_sms_sent_to, "+${selectedCountry.dialingCode} $phoneDigits")
        // The initial style is kept so clearError can restore it after the error colour has been
        // applied.
        defaultStyle = binding.pcvPassCode.style
        binding.pcvPassCode.onChangeListener = object : PassCodeView.OnChangeListener {
            override fun onCodeChange(code: String, isCompleted: Boolean) {
                // Any typed digit hides the previous error. An empty code, for example after a
                // reset, leaves the error shown.
                if (code.isNotEmpty()) clearError()
                if (isCompleted) smsCodeInputVM.verify(code, phoneDigits, selectedCountry)
            }
        }
        binding.btnActionPrimary.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "resendButton"))
            binding.pcvPassCode.reset()
            smsCodeInputVM.sendSms(selectedCountry, phoneDigits)
        }

        smsCodeInputVM.liveState.observe(viewLifecycleOwner) { state ->
            binding.pbProgress.isVisible = state is SmsCodeInputVM.State.Loading
            when (state) {
                is SmsCodeInputVM.State.SmsInput -> {
                    showResendTimer(state.timeBeforeNextTry)
                    clearError()
                }
                is SmsCodeInputVM.State.Error -> {
                    showResendTimer(state.timeBeforeNextTry)
                    // Compared by identity, not equality. The same Error object delivered again is
                    // skipped, while a new Error instance, even one with equal fields, clears the
                    // field and shows the hint again.
                    if (state !== shownError) {
                        shownError = state
                        // The wrong code is cleared before the field turns red. The next digit
                        // typed calls clearError, which restores the default style.
                        binding.pcvPassCode.reset()
                        binding.pcvPassCode.changeColor(R.color.metamap_color_red)
                        binding.tvErrorHint.text = getString(state.errorId)
                        binding.tvErrorHint.isVisible = true
                    }
                }
                SmsCodeInputVM.State.SmsSent -> clearError()
                SmsCodeInputVM.State.SmsVerified -> leave { navigation.openNextStep() }
                SmsCodeInputVM.State.TryAnotherPhoneNumber -> leave {
                    // Another number is offered only while SMS sends are left.
                    if (smsCodeInputVM.phoneInputCount >= PhoneVerificationRepo.PHONE_INPUT_LIMIT) {
                        openAttemptsExhausted()
                    } else {
                        smsCodeInputVM.resetAttemptsCount()
                        navigation.back()
                    }
                }
                SmsCodeInputVM.State.AttemptsExhausted -> leave { openAttemptsExhausted() }
                else -> Unit
            }
        }
    }

    /** The countdown re-delivers the final state every second, so it is handled once. */
    private fun leave(navigate: () -> Unit) {
        smsCodeInputVM.liveState.removeObservers(viewLifecycleOwner)
        navigate()
    }

    private fun clearError() {
        binding.tvErrorHint.isInvisible = true
        // Restores the style saved in onViewCreated, which undoes changeColor's red.
        binding.pcvPassCode.style = defaultStyle
    }

    /** An empty time means the SMS may be sent again. */
    private fun showResendTimer(timeBeforeNextTry: String) {
        binding.tvResendTimer.isVisible = timeBeforeNextTry.isNotEmpty()
        // The text is set even while hidden. The string's format placeholder receives the
        // remaining time exactly as given.
        binding.tvResendTimer.text = getString(R.string.metamap_label_sms_check_resend).format(timeBeforeNextTry)
        // The resend button and the countdown are never visible together: one needs an empty time,
        // the other a non-empty time.
        binding.btnActionPrimary.isVisible = timeBeforeNextTry.isEmpty()
    }

    private fun openAttemptsExhausted() = navigation.navigateTo(
        AttemptsExhaustedFragment.destination(
            AttemptsExhaustedFragment.Error.PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED
        )
    )
}
