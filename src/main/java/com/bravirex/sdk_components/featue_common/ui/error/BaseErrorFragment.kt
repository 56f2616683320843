/*
 * All shown content comes from an ErrorScreenInputData parcelled in the arguments: icon, title,
 * message, button text and the analytics screen name. Callers build it, for example
 * prepareMediaErrorScreenData or toErrorScreenData, and pass it through destination().
 */
package com.bravirex.sdk_components.featue_common.ui.error

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentBaseErrorBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

/**
 * Shows an error; its button goes back to the screen the user came from, to try again there.
 */
internal class BaseErrorFragment : BaseVerificationFragment(R.layout.metamap_fragment_base_error) {

    private val binding by viewBinding(MetamapFragmentBaseErrorBinding::bind)

    /**
     * Reads the Bundle again on each access. requireNotNull throws when the argument is absent,
     * which happens only if the screen was not opened through destination().
     */
    private val data: ErrorScreenInputData
        get() = requireNotNull(requireArguments().getParcelable(ARG_ERROR_DATA))

    /**
     * The analytics name changes with each error instead of being a fixed string.
     */
    override val screenName: String
        get() = data.analyticsData

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            ivErrorImage.setImageResource(data.icon)
            tvErrorTitle.text = data.title
            tvErrorMessage.text = data.description
            btnActionPrimary.text = data.primaryButtonText
            btnActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "primaryButton"))
                // Pops the error so the previous screen shows again and the user can retry there.
                navigation.back()
            }
        }
    }

    companion object {
        private const val ARG_ERROR_DATA = "ARG_ERROR_DATA"

        /**
         * Stores the data as a Parcelable under ARG_ERROR_DATA, where the data getter reads it.
         */
        fun destination(data: ErrorScreenInputData) =
            MetamapDestination(R.id.toBaseError, bundleOf(ARG_ERROR_DATA to data))
    }
}
