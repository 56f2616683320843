/*
 * Timeout screen for the location step. It shares the activity-scoped LocationViewModel with
 * VerifyLocationFragment. Try again only pops back, and that screen then fetches again because the
 * permission is already granted. Skip uploads an all-null location, and this screen then follows
 * the upload state: a spinner while it runs, the next step on success, an error screen on failure.
 * Each result is reset to Initial before navigating.
 */
package com.bravirex.sdk_components.feature.location.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentLocationFetchTimeoutErrorBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.location.MetaMapLocationData
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel.State
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shown when no fix of the wanted accuracy came in time: try again (back to the location screen,
 * which fetches again) or skip the step.
 */
internal class LocationFetchTimeoutErrorFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_location_fetch_timeout_error) {

    override val screenName: String = "locationFetchTimeout"

    private val binding by viewBinding(MetamapFragmentLocationFetchTimeoutErrorBinding::bind)

    /**
     * Taken from the activity rather than this fragment, so it is the same instance the location
     * screen uses, and its state stays in place when moving between the two screens.
     */
    private val locationVm: LocationViewModel by lazy {
        requireActivity().viewModel<LocationViewModel>().value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnPrimaryAction.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "tryAgainButton"))
            navigation.back()
        }
        binding.utvSkip.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "skipButton"))
            // An empty MetaMapLocationData with every field null is the skip payload. Its result
            // arrives through locationAPIState below.
            locationVm.skipUploadLocation(MetaMapLocationData())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            locationVm.locationAPIState.collect { state ->
                binding.pbApiProgressState.isVisible = state == State.Progress
                // The button is disabled while an upload runs, so Try again cannot leave in the
                // middle of a request.
                binding.btnPrimaryAction.isEnabled = state != State.Progress
                when (state) {
                    State.Success -> {
                        // Reset before navigating. A StateFlow hands its current value to every
                        // new collector, so a later collector of this shared flow starts from
                        // Initial instead of seeing Success again.
                        locationVm.clearLocationApiStatetoInitial()
                        navigation.openNextStep()
                    }
                    is State.Error -> {
                        locationVm.clearLocationApiStatetoInitial()
                        navigation.navigateTo(
                            BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext()))
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    companion object {
        fun destination() = MetamapDestination(R.id.toLocationFetchTimeoutError, Bundle())
    }
}
