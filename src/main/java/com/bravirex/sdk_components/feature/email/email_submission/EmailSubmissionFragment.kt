/*
 * Drives the email submission screen from EmailSubmissionVm's state flow. Clicks validate input
 * locally and call the view model, and render() turns each emitted state into view updates or
 * navigation. States that lead away are reset to Idle through consumeState() before acting,
 * because a StateFlow hands its latest value to every new collector. The attempt limit and
 * cool-down arrive as arguments and are forwarded unchanged to the code screen. The cool-down also
 * drives the resend timer once an address has been submitted.
 */
package com.bravirex.sdk_components.feature.email.email_submission

import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentEmailSubmissionBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.email.email_verification.EmailVerificationFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Email step: the address is checked and submitted; the code screen follows. Coming back, the code
 * may be sent again once the cool-down is over. Skip is offered when the step is optional.
 */
internal class EmailSubmissionFragment : BaseVerificationFragment(R.layout.metamap_fragment_email_submission) {

    override val screenName: String = "emailSubmission"

    companion object {
        private const val ARG_OPTIONAL = "ARG_OPTIONAL"
        private const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        private const val ARG_COOL_DOWN = "ARG_COOL_DOWN"

        /**
         * The values are stored under the ARG_ keys and read back lazily below; this screen only
         * forwards attemptLimit and uses coolDown for the timer.
         */
        fun destination(optional: Boolean, attemptLimit: Int, coolDown: Int) = MetamapDestination(
            R.id.toEmailSubmission,
            bundleOf(ARG_OPTIONAL to optional, ARG_ATTEMPT_LIMIT to attemptLimit, ARG_COOL_DOWN to coolDown)
        )
    }

    private val binding by viewBinding(MetamapFragmentEmailSubmissionBinding::bind)
    private val emailSubmissionVm: EmailSubmissionVm by viewModel()

    /**
     * Lazy, so the arguments are read on first use after the fragment has them; requireArguments()
     * throws if the Bundle is absent.
     */
    private val isOptional by lazy { requireArguments().getBoolean(ARG_OPTIONAL) }
    private val attemptLimit by lazy { requireArguments().getInt(ARG_ATTEMPT_LIMIT) }
    private val coolDown by lazy { requireArguments().getInt(ARG_COOL_DOWN) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            utvSkip.isVisible = isOptional
            // Any edit hides the invalid-address message again; isInvisible keeps its space in the
            // layout rather than removing it.
            etEmail.doAfterTextChanged { tvInvalidEmailError.isInvisible = true }
            tvActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "submitButton"))
                val email = etEmail.text.toString().trim()
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailSubmissionVm.submit(email)
                } else {
                    tvInvalidEmailError.isVisible = true
                }
            }
            btnResend.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "resendButton"))
                // Re-sends to the address the repository remembers, not to the text field; does
                // nothing if no address was submitted yet.
                emailSubmissionVm.submittedEmail?.let { emailSubmissionVm.submit(it) }
            }
            utvSkip.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                emailSubmissionVm.skip()
            }
        }
        showResendCountdown()
        // Collects only while started; a state emitted while stopped is still rendered on return,
        // since StateFlow keeps the latest value.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            emailSubmissionVm.state.collect { render(it) }
        }
    }

    /**
     * Loading disables every action and shows progress; any other state re-enables them before the
     * when handles it.
     */
    private fun render(state: EmailSubmissionVm.State) = with(binding) {
        val loading = state is EmailSubmissionVm.State.Loading
        pbProgress.isVisible = loading
        tvActionPrimary.isEnabled = !loading
        btnResend.isEnabled = !loading
        utvSkip.isEnabled = !loading
        when (state) {
            is EmailSubmissionVm.State.Submitted -> leave(
                EmailVerificationFragment.destination(state.email, attemptLimit, coolDown)
            )
            // Resets state like leave() does, but continues with the flow's next step instead of a
            // fixed destination.
            EmailSubmissionVm.State.Skipped -> {
                emailSubmissionVm.consumeState()
                navigation.openNextStep()
            }
            EmailSubmissionVm.State.AttemptsExhausted -> leave(
                AttemptsExhaustedFragment.destination(AttemptsExhaustedFragment.Error.EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED)
            )
            is EmailSubmissionVm.State.Error -> if (state.error.type == MediaVerificationError.EMAIL_INVALID) {
                // A server-side EMAIL_INVALID is shown like the local pattern failure and keeps
                // the user on this screen; every other error type leaves for the error screen.
                emailSubmissionVm.consumeState()
                tvInvalidEmailError.isVisible = true
            } else {
                leave(BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext())))
            }
            else -> Unit
        }
    }

    /**
     * Resets the state before navigating, so the replayed value cannot navigate again when this
     * view is created anew.
     */
    private fun leave(destination: MetamapDestination) {
        emailSubmissionVm.consumeState()
        navigation.navigateTo(destination)
    }

    /** The timer and the resend button appear only after a code was sent. */
    private fun showResendCountdown() {
        // submittedEmail is null on the first visit, so the timer stays hidden; after coming back
        // from the code screen it is set and the countdown starts.
        val sent = emailSubmissionVm.submittedEmail != null
        binding.tvResendTimer.isVisible = sent
        // The resend button stays hidden until the countdown emits an empty string.
        binding.btnResend.isVisible = false
        if (!sent) return
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission is the remaining time as text; an empty string means the cool-down is
            // over, and the timer is then swapped for the resend button.
            emailSubmissionVm.resendCountdown(coolDown).collect { timeLeft ->
                binding.tvResendTimer.isVisible = timeLeft.isNotEmpty()
                binding.tvResendTimer.text = getString(R.string.metamap_phone_label_resend_in, timeLeft)
                binding.btnResend.isVisible = timeLeft.isEmpty()
            }
        }
    }
}
