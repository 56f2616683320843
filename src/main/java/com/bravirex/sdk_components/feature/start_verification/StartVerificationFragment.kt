/*
 * Fills the title with the merchant's business name from prefetched data. It lists the flow's
 * steps without consent and renders the terms text as HTML with tappable links. The start button
 * disables itself and shows progress. It then waits, in the view's lifecycle scope, up to 10 s for
 * the inputs flow to show no connection-data input still pending, and calls startVerification
 * whether or not that wait succeeded.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentStartVerificationBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.input.InputStatus
import com.bravirex.sdk_components.common.models.clean.verification.ConsentVerificationStep
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Lists what the verification will ask for; the button starts it.
 */
internal class StartVerificationFragment : BaseVerificationFragment(R.layout.metamap_fragment_start_verification) {

    private val binding by viewBinding(MetamapFragmentStartVerificationBinding::bind)

    override val screenName: String
        get() = "verificationStart"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            tvTitle.text = getString(
                R.string.metamap_shell_start_title,
                verificationVm.prefetchedData.merchant.businessName
            )
            // Consent has no row of its own: it belongs to the document step.
            rvVerificationStep.adapter =
                VerificationStepDescriptionAdapter(verificationFlow, listOf(ConsentVerificationStep::class.java))
            tvTermAndCondition.text = HtmlCompat.fromHtml(
                getString(R.string.metamap_shell_terms_and_conditions),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // Without LinkMovementMethod, the links in the HTML text would not respond to taps.
            tvTermAndCondition.movementMethod = LinkMovementMethod.getInstance()
            btnActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "startButton"))
                // Disabled so repeated taps cannot start several waits, each of which would end by
                // starting the verification.
                btnActionPrimary.isEnabled = false
                pbApiProgressState.isVisible = true
                viewLifecycleOwner.lifecycleScope.launch {
                    // The IP/VPN screens depend on the connection check: wait a little for its
                    // verdict when it is still pending, then start anyway.
                    withTimeoutOrNull(CONNECTION_CHECK_TIMEOUT_MS) {
                        // first completes on the earliest emission with no pending connection
                        // input. If the timeout hits first, withTimeoutOrNull returns null, and
                        // that result is ignored either way.
                        verificationVm.inputsFlow.first { inputs -> inputs.none { it.isPendingConnectionCheck() } }
                    }
                    // Runs after the wait succeeds or times out, but not if the view's scope is
                    // cancelled during the wait.
                    navigation.startVerification()
                }
            }
        }
    }

    /**
     * Only the connection-data input can count as pending, and only while its status is anything
     * other than SUCCESS or ERROR.
     */
    private fun Input.isPendingConnectionCheck() =
        id == INPUT_ID_CONNECTION && status != InputStatus.SUCCESS && status != InputStatus.ERROR

    companion object {
        private const val INPUT_ID_CONNECTION = "connection-data"
        /**
         * Ten seconds, the longest the start button waits for the connection verdict.
         */
        private const val CONNECTION_CHECK_TIMEOUT_MS = 10_000L

        fun destination() = MetamapDestination(R.id.toStartVerification, Bundle())
    }
}
