/*
 * Shows a hint screen before selfie capture. Its primary button logs a click under this screen's
 * name and then opens the selfie camera screen. Other screens reach this one through the
 * destination built in the companion object.
 */
package com.bravirex.sdk_components.feature.selfie

import android.os.Bundle
import android.view.View
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelfieHintBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class SelfieHintFragment :
    BaseVerificationFragment(
        R.layout.metamap_fragment_selfie_hint
    ) {
    companion object {
        /**
         * Carries an empty Bundle because the hint screen reads no arguments. Callers pass this to
         * navigation to open the screen.
         */
        fun destination(): MetamapDestination {
            return MetamapDestination(
                R.id.toSelfieHint, Bundle()
            )
        }
    }

    override val screenName: String
        get() = "selfieHint"
    private val binding: MetamapFragmentSelfieHintBinding by viewBinding(MetamapFragmentSelfieHintBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            btnActionPrimary.setOnClickListener {
                // The click is tracked before navigating, so the event is recorded under this
                // screen's name.
                track(UserActionEvent(Clicked(), screenName, "capturePhotoButton"))
                navigation.navigateTo(SelfieCameraFragment.destination())
            }
        }
    }
}
