/*
 * Collects a phone number for SMS verification by drawing whatever state the activity-scoped
 * PhoneInputVM publishes through liveState. Every keystroke goes back to the view model through
 * setPhoneDigits, and the buttons call verifyPhone or skip. The observer then restyles the field,
 * buttons, progress bar, timer and error text. It also navigates to the SMS code screen, the error
 * screen, the attempts-exhausted screen or the next step. On a first visit with no state yet, the
 * screen seeds the country from the verification's initial inputs or the repository default.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentPhoneInputBinding
import com.bravirex.sdk_components.analytics.events.phone.PhoneVerificationEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.Skipped
import com.bravirex.sdk_components.analytics.events.uploadState.Started
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.toFlagEmoji
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Holds no verification logic of its own. It only maps view-model states to views and routes user
 * actions back to PhoneInputVM and analytics.
 */
internal class PhoneInputFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_phone_input) {

    override val screenName: String = "phoneInput"

    /**
     * Read lazily from the arguments that destination() writes. requireArguments throws if the
     * fragment is created without a bundle.
     */
    private val isOptional: Boolean by lazy {
        requireArguments().getBoolean(ARG_OPTIONAL)
    }

    companion object {

        private const val ARG_OPTIONAL = "ARG_OPTIONAL"

        /**
         * Builds the navigation target for this screen, packing the optional flag that decides
         * whether the skip control can ever appear.
         */
        fun destination(optional: Boolean): MetamapDestination = MetamapDestination(
            R.id.toPhoneInput,
            Bundle().apply {
                putBoolean(ARG_OPTIONAL, optional)
            }
        )
    }

    private val binding by viewBinding(MetamapFragmentPhoneInputBinding::bind)

    // The view model is shared with the hosting activity
    private val phoneInputVM: PhoneInputVM by lazy {
        // Taking value at first use means requireActivity runs only once the fragment is attached.
        // Because the instance is tied to the activity, its state outlives this fragment's views
        // across navigation.
        requireActivity().viewModel<PhoneInputVM>().value
    }

    private val countriesRepo: CountriesRepo by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null saved state means the fragment is being recreated, so the Started event is
        // sent only on a fresh creation.
        if (savedInstanceState == null) track(PhoneVerificationEvent(Started()))
        setListeners()

        phoneInputVM.liveState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PhoneInputVM.State.SkipError -> {
                    // LiveData replays its last value to new observers. Clearing the state first
                    // stops SkipError from reopening the error screen when the user comes back
                    // here.
                    phoneInputVM.dropState()
                    navigation.navigateTo(BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext())))
                }
                is PhoneInputVM.State.SkipSuccess -> {
                    navigation.openNextStep()
                }
                is PhoneInputVM.State.PhoneInput -> {
                    // Resets the field to neutral colours, undoing the red styling set by the
                    // Error branch. This is the only branch that re-enables the primary button.
                    showSkipIfNeeded()
                    with(binding.btnActionPrimary) {
                        isVisible = true
                        isEnabled = true
                        // The listener is reassigned on every PhoneInput state, so only one click
                        // handler is active at a time.
                        setOnClickListener {
                            track(UserActionEvent(Clicked(), screenName, "sendButton"))
                            phoneInputVM.verifyPhone()
                        }
                    }

                    binding.llPhoneNumberContainer.setBackgroundResource(
                        R.drawable.metamap_bg_new_secondary_button
                    )
                    binding.etPhone.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.metamap_secondary_text
                        )
                    )
                    binding.tvPhoneCode.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.metamap_secondary_text
                        )
                    )
                    binding.tvResendTimer.isInvisible = true
                    binding.pbPrimaryProgress.isInvisible = true
                    binding.tvError.isInvisible = true

                    // For example, a dialingCode of 52 shows as "+52 ", with the trailing space
                    // separating it from the digits.
                    binding.tvPhoneCode.text = buildString {
                        append("+")
                        append(state.selectedCountry.dialingCode)
                        append(" ")
                    }
                    // setText fires the TextWatcher below, so the view model receives these same
                    // digits back. Moving the selection to length keeps the cursor at the end.
                    binding.etPhone.setText(state.phoneDigits)
                    binding.etPhone.setSelection(state.phoneDigits.length)
                    binding.tvCountryCode.text =
                        "${state.selectedCountry.code.toFlagEmoji()} ${state.selectedCountry.code}"
                }
                is PhoneInputVM.State.Resend -> {
                    // The primary button is hidden here because the number has already been
                    // submitted. From this point the user can only wait out the timer or resend.
                    showSkipIfNeeded()
                    // show resend timer or "resend" button and edit text with phone-number
                    binding.btnActionPrimary.isInvisible = true
                    binding.pbPrimaryProgress.isInvisible = true
                    binding.tvError.isInvisible = true

                    // While time remains, only the countdown is visible. Once timeRemain is empty,
                    // the secondary button appears and calls verifyPhone again to request a new
                    // SMS.
                    if (state.timeRemain != "") {
                        binding.btnActionSecondary.isInvisible = true
                        binding.tvResendTimer.isVisible = true
                        // The resource is a format string, and timeRemain is substituted into it
                        // as shown text.
                        binding.tvResendTimer.text =
                            getString(R.string.metamap_label_sms_check_resend)
                                .format(state.timeRemain)
                    } else {
                        binding.btnActionSecondary.isVisible = true
                        binding.btnActionSecondary.setOnClickListener { phoneInputVM.verifyPhone() }
                        binding.tvResendTimer.isInvisible = true
                    }

                    binding.llPhoneNumberContainer.setBackgroundResource(
                        R.drawable.metamap_bg_new_secondary_button
                    )
                    binding.etPhone.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.metamap_secondary_text
                        )
                    )
                    binding.tvPhoneCode.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.metamap_secondary_text
                        )
                    )
                    binding.tvPhoneCode.text = buildString {
                        append("+")
                        append(state.selectedCountry.dialingCode)
                        append(" ")
                    }
                    binding.etPhone.setText(state.phoneDigits)
                    binding.etPhone.setSelection(state.phoneDigits.length)
                    binding.tvCountryCode.text =
                        "${state.selectedCountry.code.toFlagEmoji()} ${state.selectedCountry.code}"
                }
                is PhoneInputVM.State.Loading -> {
                    // Every action, including skip regardless of isOptional, is hidden while a
                    // request runs, so nothing can be pressed until the next state arrives.
                    binding.pbPrimaryProgress.isVisible = true
                    binding.btnActionPrimary.isInvisible = true
                    binding.btnActionSecondary.isInvisible = true
                    binding.tvError.isInvisible = true
                    binding.tvResendTimer.isInvisible = true
                    binding.utvSkip.isVisible = false

                }
                is PhoneInputVM.State.Error -> {
                    // Marks the field in red and disables the primary button. Only a later
                    // PhoneInput state turns the button back on.
                    showSkipIfNeeded()
                    with(binding) {
                        pbPrimaryProgress.isInvisible = true
                        btnActionPrimary.isVisible = true
                        llPhoneNumberContainer.setBackgroundResource(
                            R.drawable.metamap_bg_red_stroke_rounded_corners
                        )
                        etPhone.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.metamap_color_red
                            )
                        )
                        tvPhoneCode.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.metamap_color_red
                            )
                        )
                        btnActionPrimary.isEnabled = false
                        // Focusing the field pushes its current text to the view model and reopens
                        // the soft keyboard. This listener stays attached after the error branch
                        // has run.
                        etPhone.setOnFocusChangeListener { v, hasFocused ->
                            if (hasFocused) {
                                phoneInputVM.setPhoneDigits((v as TextView).text.toString())
                                ContextCompat.getSystemService(
                                    requireContext(),
                                    InputMethodManager::class.java
                                )?.showSoftInput(v, 0)
                            }
                        }
                        tvError.text = state.errorMessage
                        tvError.isVisible = true
                    }
                }
                is PhoneInputVM.State.SmsSent -> {
                    showSkipIfNeeded()
                    // The chosen country is stored in the shared view model before leaving, and
                    // both phone and country are passed to the SMS code screen.
                    phoneInputVM.setCountryCode(state.selectedCountry)
                    val action = SmsInputFragment.destination(state.phone, state.selectedCountry)
                    navigation.navigateTo(action)
                }
                is PhoneInputVM.State.AttemptsExhausted -> {
                    // Leaves this screen for good once the view model reports that no attempts
                    // remain. The skip control is not shown in this branch.
                    navigation.navigateTo(
                        AttemptsExhaustedFragment.destination(
                            AttemptsExhaustedFragment.Error.PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED
                        )
                    )
                }
                PhoneInputVM.State.None -> {
                    showSkipIfNeeded()
                }
            }
        }

        // Opens the dialing-code picker. A country picked there reaches this screen through the
        // shared view model's state.
        binding.tvCountryCode.setOnClickListener {
            navigation.navigateTo(SelectPhoneCodeFragment.destination())
        }

        binding.etPhone.setOnEditorActionListener { _, actionId, event ->
            /*
             * KeyEvent.KEYCODE_ENTER when your hardware keyboard sends a newline when you press the Enter key.
             *
             * IME_ACTION_DONE when you use software keyboard and an action key is set to Done,
             **/
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                // Moving focus to a separate catcher view takes it off the field, and the keyboard
                // is then hidden using that view's window token.
                with(binding.vFocusCatcher) {
                    requestFocus()
                    ContextCompat.getSystemService(
                        requireContext(),
                        InputMethodManager::class.java
                    )?.hideSoftInputFromWindow(this.windowToken, 0)
                }
            }
            // Returning false leaves the action unconsumed, so the platform's default handling
            // still runs.
            false
        }

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs for user typing and for the programmatic setText calls in the observer
                // alike, so the view model always holds the field's current text.
                phoneInputVM.setPhoneDigits(s.toString())

            }
        })
        // Seeds the country only when no meaningful state exists. A country already selected, for
        // example after the picker, is not overwritten on return.
        if (phoneInputVM.liveState.value == null || phoneInputVM.liveState.value == PhoneInputVM.State.None) {
            // Takes the first initial input whose countryCode the repository resolves to a
            // country. Failing that it uses the default first country. If neither exists it
            // returns, and no country is set.
            val country = verificationVm.initialInputs
                .filter { inputInfo -> inputInfo.inputData?.countryCode != null }
                .mapNotNull { inputInfo -> countriesRepo.getCountryByCode(inputInfo.inputData?.countryCode) }
                .firstOrNull()
                ?: countriesRepo.defaultFirstCountry
                ?: return
            phoneInputVM.setCountryCode(country)
        }
    }

    private fun showSkipIfNeeded() {
        // Called from most branches so that the skip control follows the optional flag after the
        // Loading branch has hidden it.
        binding.utvSkip.isVisible = isOptional
    }

    private fun setListeners() {
        // Skipping requests the skip from the view model, then records the click and a Skipped
        // verification event in that order. Navigation waits for the SkipSuccess or SkipError
        // state.
        binding.utvSkip.setSingleClickListener {
            phoneInputVM.skip()
            track(UserActionEvent(Clicked(), screenName, "skipButton"))
            track(PhoneVerificationEvent(Skipped()))
        }
    }
}
