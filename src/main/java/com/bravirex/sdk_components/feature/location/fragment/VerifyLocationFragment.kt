/*
 * Runs the location step over the activity-scoped LocationViewModel. The primary button launches
 * the permission request. Its result is mapped to Granted, Deny or NeverAskAgain, stored in the
 * view model and acted on: Granted starts location updates with a timer built from the flow data,
 * and NeverAskAgain opens the denial info screen. Progress, success, error and timeout then arrive
 * through locationAPIState, and each final state is reset to Initial before navigating. Updates
 * and the timer are stopped on skip, on timeout and whenever the view is destroyed.
 */
package com.bravirex.sdk_components.feature.location.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentVerifyLocationBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.verification.LocationIntelligenceFlowData
import com.bravirex.sdk_components.core.utils.metamaptimer.MetaMapTimerMetadata
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.feature.location.MetaMapLocationData
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel.PermissionState
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel.State
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Location step: asks for the location permission, waits for a fix of the flow's accuracy within
 * its timeout and uploads it; a timeout leads to LocationFetchTimeoutErrorFragment.
 */
internal class VerifyLocationFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_verify_location) {

    override val screenName: String = "verifyLocation"

    private val binding by viewBinding(MetamapFragmentVerifyLocationBinding::bind)

    // Shared with the timeout screen, which skips through the same view model.
    private val locationVm: LocationViewModel by lazy {
        requireActivity().viewModel<LocationViewModel>().value
    }

    private val flowData: LocationIntelligenceFlowData by lazy {
        // The arguments are used first. Without them, the view model's default data supplies the
        // timeout and the accuracy.
        requireArguments().getParcelable(ARG_FLOW_DATA) ?: locationVm.defaultLocationIntelligenceData()
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val state = when {
                // A grant of either the fine or the coarse permission counts. The stored state
                // still names the fine permission.
                result.values.any { it } -> PermissionState.Granted(Manifest.permission.ACCESS_FINE_LOCATION)
                // Right after a refusal, no rationale means the user chose "don't ask again".
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ->
                    PermissionState.Deny(Manifest.permission.ACCESS_FINE_LOCATION)
                else -> PermissionState.NeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            // Stored in the view model so it outlives this view. onViewCreated reads it back when
            // the user returns from the timeout screen.
            locationVm.updatePermissionState(state)
            onPermissionState(state)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnPrimaryAction.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "primaryButton"))
            permissionLauncher.launch(LOCATION_PERMISSIONS)
        }
        binding.utvSkip.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "skipButton"))
            locationVm.stopLocationUpdateAndTimer()
            locationVm.skipUploadLocation(MetaMapLocationData())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            locationVm.locationAPIState.collect { onApiState(it) }
        }
        // Back from the timeout screen ("try again"): the permission was granted, so fetch again.
        if (locationVm.permissionState.value is PermissionState.Granted && hasLocationPermission()) {
            // Both checks are needed. The stored state alone can be stale if the permission was
            // revoked in the system settings in the meantime.
            startFetching()
        }
    }

    private fun onPermissionState(state: PermissionState) {
        // Deny only hides the spinner, so the user can tap the button and be asked again.
        when (state) {
            is PermissionState.Granted -> startFetching()
            is PermissionState.NeverAskAgain -> navigation.navigateTo(
                PermissionDenialInfoFragment.destination(Manifest.permission.ACCESS_FINE_LOCATION)
            )
            else -> showProgress(false)
        }
    }

    private fun startFetching() {
        showProgress(true)
        // The timeout and the tick are counted in seconds, and the accuracy limit is in meters.
        // For example, timeoutInSec 30 with a 1-second tick.
        locationVm.startLocationUpdateAndTimer(
            MetaMapTimerMetadata(flowData.timeoutInSec, TICK_IN_SECONDS),
            flowData.desiredAccuracyInMeter
        )
    }

    private fun onApiState(state: State) {
        when (state) {
            State.Progress -> showProgress(true)
            State.Success -> {
                locationVm.clearLocationApiStatetoInitial()
                navigation.openNextStep()
            }
            is State.Error -> {
                locationVm.clearLocationApiStatetoInitial()
                navigation.navigateTo(BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext())))
            }
            State.FetchLocationTimeOut -> {
                // Updates are stopped here together with the timer, so no fix keeps arriving while
                // the timeout screen is shown.
                locationVm.stopLocationUpdateAndTimer()
                locationVm.clearLocationApiStatetoInitial()
                navigation.navigateTo(LocationFetchTimeoutErrorFragment.destination())
            }
            // Nothing to do for Initial. Each handled result is reset to it.
            State.Initial -> Unit
        }
    }

    private fun showProgress(inProgress: Boolean) {
        binding.pbApiProgressState.isVisible = inProgress
        binding.btnPrimaryAction.isEnabled = !inProgress
    }

    /**
     * True if either permission is held, which matches the launcher's rule that any grant counts.
     */
    private fun hasLocationPermission() = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    override fun onDestroyView() {
        // Stopped before super, so updates and the timer do not keep running once this view is
        // gone, whether it left by navigation or by back.
        locationVm.stopLocationUpdateAndTimer()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_FLOW_DATA = "ARG_FLOW_DATA"
        private const val TICK_IN_SECONDS = 1
        /**
         * Both permissions are requested together, and the user may grant only the coarse one.
         */
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        fun destination(flowData: LocationIntelligenceFlowData) = MetamapDestination(
            R.id.toVerifyLocation,
            bundleOf(ARG_FLOW_DATA to flowData)
        )
    }
}
