/*
 * Both ways out, the done button and Back, call finishVerification, so the user can only leave by
 * ending the flow. The button also records a click, while Back records nothing.
 */
package com.bravirex.sdk_components.featue_common.ui.common

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentVerifiedBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination

/**
 * Last screen: every step is done. Its button, and Back, end the flow with RESULT_OK.
 */
internal class VerificationSuccessFragment : BaseVerificationFragment(R.layout.metamap_fragment_verified) {

    private val binding by viewBinding(MetamapFragmentVerifiedBinding::bind)

    override val screenName: String
        get() = "verified"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnActionPrimary.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "doneButton"))
            navigation.finishVerification()
        }
        // The steps are submitted: Back must not reopen them.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // The callback is registered for viewLifecycleOwner, so it is removed when the view is
            // destroyed and does not outlive this screen.
            override fun handleOnBackPressed() = navigation.finishVerification()
        })
    }

    companion object {
        /**
         * Takes no arguments; it gets a fresh empty Bundle on each call.
         */
        fun destination() = MetamapDestination(R.id.toVerificationSuccess, Bundle())
    }
}
