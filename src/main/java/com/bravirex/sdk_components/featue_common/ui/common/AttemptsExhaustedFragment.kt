/*
 * A screen whose title comes from the Error passed in its arguments. Its one button records the
 * click and moves the flow to the next step; nothing here retries the step.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentAttemptsExhaustedBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination

/**
 * Shown when a step can no longer be completed because its attempts are used up; the flow goes on
 * with the next step.
 */
internal class AttemptsExhaustedFragment : BaseVerificationFragment(R.layout.metamap_fragment_attempts_exhausted) {

    /**
     * Each value carries the string resource shown as the title. The value travels in the Bundle
     * as an enum, which is Serializable.
     */
    enum class Error(@StringRes val title: Int) {
        PHONE_VERIFICATION_ATTEMPTS_EXHAUSTED(R.string.metamap_shell_phone_attempts_exhausted),
        EMAIL_VERIFICATION_ATTEMPTS_EXHAUSTED(R.string.metamap_shell_email_attempts_exhausted)
    }

    private val binding by viewBinding(MetamapFragmentAttemptsExhaustedBinding::bind)

    override val screenName: String
        get() = "attemptsExhausted"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the argument is missing or of another type, so open this screen only through
        // destination().
        val error = requireArguments().getSerializable(ARG_ERROR) as Error
        with(binding) {
            tvTitle.setText(error.title)
            btnActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "continueButton"))
                navigation.openNextStep()
            }
        }
    }

    companion object {
        private const val ARG_ERROR = "ARG_ERROR"

        /**
         * Pairs the global action with a Bundle that holds the chosen Error.
         */
        fun destination(error: Error) = MetamapDestination(R.id.toAttemptsExhausted, bundleOf(ARG_ERROR to error))
    }
}
