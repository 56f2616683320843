/*
 * Both buttons record a click with their own label before acting. The exit button hands
 * cancellation to the navigation, and the continue button pops this screen.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentExitBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination

/**
 * Asks whether to leave the verification: leaving cancels it, continuing returns to the previous
 * screen.
 */
internal class ExitFragment : BaseVerificationFragment(R.layout.metamap_fragment_exit) {

    private val binding by viewBinding(MetamapFragmentExitBinding::bind)

    override val screenName: String
        get() = "exitConfirm"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            btnActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "exitButton"))
                // Cancels the whole verification rather than only leaving this screen.
                navigation.cancelVerification()
            }
            btnActionContinueToVerification.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "continueButton"))
                // Pops only this screen, so the user is back on the step they were on.
                navigation.back()
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; it gets a fresh empty Bundle on each call.
         */
        fun destination() = MetamapDestination(R.id.toExit, Bundle())
    }
}
