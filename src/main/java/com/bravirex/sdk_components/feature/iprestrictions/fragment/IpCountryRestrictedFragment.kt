/*
 * Blocking screen for a restricted country. Every tap is tracked first. Close then cancels the
 * whole verification, and Skip starts the flow at step 0. The only input is the flag passed
 * through destination, which the screen reads back from its arguments to decide whether Skip can
 * be seen.
 */
package com.bravirex.sdk_components.feature.iprestrictions.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentIpCountryRestrictedBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

/**
 * Shown instead of the first step when the connection check says the user's country is not
 * allowed. isCritical is InputError.isCritical, which in effect means "the user may go on": only
 * then is Skip offered.
 */
internal class IpCountryRestrictedFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_ip_country_restricted) {

    override val screenName: String = "ipCountryRestricted"

    private val binding by viewBinding(MetamapFragmentIpCountryRestrictedBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // getBoolean returns false for a missing key, so Skip stays hidden unless destination
            // stored true.
            btnSkip.isVisible = requireArguments().getBoolean(ARG_IS_CRITICAL)
            btnClose.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "closeButton"))
                navigation.cancelVerification()
            }
            btnSkip.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                // The index is 0 because this screen stands in for the first step, so going on
                // means opening that step.
                navigation.openVerificationStep(0)
            }
        }
    }

    companion object {
        private const val ARG_IS_CRITICAL = "ARG_IS_CRITICAL"

        /**
         * Builds this screen's arguments. ARG_IS_CRITICAL here is the same key onViewCreated
         * reads.
         */
        fun destination(isCritical: Boolean) = MetamapDestination(
            R.id.toIpCountryRestricted,
            bundleOf(ARG_IS_CRITICAL to isCritical)
        )
    }
}
