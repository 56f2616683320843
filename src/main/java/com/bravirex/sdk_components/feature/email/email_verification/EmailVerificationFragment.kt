/*
 * Drives the code-entry screen. The PassCodeView listener sends each completed code to
 * EmailVerificationVm.confirm() with the attempt limit from the arguments, and the resend button
 * calls resend() with the address from the arguments. render() maps the view model's StateFlow to
 * views or navigation. Each result state is reset to Idle before acting on it, either directly or
 * through leave(), so a replayed value does not act twice. The resend countdown starts on creation
 * and restarts after each successful resend, with the previous collector cancelled through the
 * countdown job.
 */
package com.bravirex.sdk_components.feature.email.email_verification

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentEmailVerificationBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.AttemptsExhaustedFragment
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.widget.PassCodeView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Email code entry: a complete code is confirmed at once; a wrong code shows in red; the code may
 * be sent again after the cool-down.
 */
internal class EmailVerificationFragment : BaseVerificationFragment(R.layout.metamap_fragment_email_verification) {

    override val screenName: String = "emailVerification"

    companion object {
        private const val ARG_EMAIL = "ARG_EMAIL"
        private const val ARG_ATTEMPT_LIMIT = "ARG_ATTEMPT_LIMIT"
        private const val ARG_COOL_DOWN = "ARG_COOL_DOWN"

        fun destination(email: String, attemptLimit: Int, coolDown: Int) = MetamapDestination(
            R.id.toEmailVerification,
            bundleOf(ARG_EMAIL to email, ARG_ATTEMPT_LIMIT to attemptLimit, ARG_COOL_DOWN to coolDown)
        )
    }

    private val binding by viewBinding(MetamapFragmentEmailVerificationBinding::bind)
    private val emailVerificationVm: EmailVerificationVm by viewModel()

    /**
     * orEmpty() turns a missing email argument into an empty string for the subtitle and the
     * resend call.
     */
    private val email by lazy { requireArguments().getString(ARG_EMAIL).orEmpty() }
    private val attemptLimit by lazy { requireArguments().getInt(ARG_ATTEMPT_LIMIT) }
    private val coolDown by lazy { requireArguments().getInt(ARG_COOL_DOWN) }

    /**
     * Holds the running countdown collector, so a restart can cancel it rather than run two timers
     * on the same views.
     */
    private var countdown: Job? = null

    /**
     * Captured from the view in onViewCreated, before the listener that reads it is attached, so
     * the red error look can be undone.
     */
    private lateinit var defaultStyle: PassCodeView.Style

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvSubtitle.text = getString(R.string.metamap_phone_label_email_sent_to, email)
        defaultStyle = binding.pcvPassCode.style
        binding.pcvPassCode.onChangeListener = object : PassCodeView.OnChangeListener {
            override fun onCodeChange(code: String, isCompleted: Boolean) {
                // The first keystroke after a wrong code clears the error text and restores the
                // captured style; the isVisible check keeps this from running on every keystroke.
                if (code.isNotEmpty() && binding.tvError.isVisible) {
                    binding.tvError.isInvisible = true
                    binding.pcvPassCode.style = defaultStyle
                }
                // Only a completed code is confirmed, so partial input never reaches the server.
                if (isCompleted) emailVerificationVm.confirm(code, attemptLimit)
            }
        }
        binding.btnActionPrimary.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "resendButton"))
            emailVerificationVm.resend(email)
        }
        showResendCountdown()
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            emailVerificationVm.state.collect { render(it) }
        }
    }

    private fun render(state: EmailVerificationVm.State) = with(binding) {
        pbProgress.isVisible = state is EmailVerificationVm.State.Loading
        when (state) {
            // A successful resend clears the entered code and any error, and restarts the
            // cool-down.
            EmailVerificationVm.State.CodeSent -> {
                emailVerificationVm.consumeState()
                pcvPassCode.reset()
                tvError.isInvisible = true
                pcvPassCode.style = defaultStyle
                showResendCountdown()
            }
            is EmailVerificationVm.State.WrongCode -> {
                emailVerificationVm.consumeState()
                // The entered code is cleared and the boxes turn red; the message comes from the
                // error type's title.
                pcvPassCode.reset()
                pcvPassCode.changeColor(R.color.metamap_color_red)
                tvError.setText(state.error.type.title)
                tvError.isVisible = true
            }
            EmailVerificationVm.State.Verified -> {
                // Moves on within the flow after resetting state, like leave() but without a fixed
                // destination.
                emailVerificationVm.consumeState()
                navigation.openNextStep()
            }
            EmailVerificationVm.State.AttemptsExhausted -> leave(
                AttemptsExhaustedFragment.destination(AttemptsExhaustedFragment.Error.EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED)
            )
            is EmailVerificationVm.State.Error ->
                leave(BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext())))
            else -> Unit
        }
    }

    private fun leave(destination: MetamapDestination) {
        emailVerificationVm.consumeState()
        navigation.navigateTo(destination)
    }

    private fun showResendCountdown() {
        // Cancel first: the CodeSent path calls this again while an earlier countdown may still be
        // collecting.
        countdown?.cancel()
        countdown = viewLifecycleOwner.lifecycleScope.launch {
            emailVerificationVm.resendCountdown(coolDown).collect { timeLeft ->
                binding.tvResendTimer.isVisible = timeLeft.isNotEmpty()
                binding.tvResendTimer.text = getString(R.string.metamap_phone_label_resend_in, timeLeft)
                binding.btnActionPrimary.isVisible = timeLeft.isEmpty()
            }
        }
    }
}
