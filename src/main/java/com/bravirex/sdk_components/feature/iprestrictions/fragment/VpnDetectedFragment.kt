package com.bravirex.sdk_components.feature.iprestrictions.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentVpnDetectedBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.managers.socket.JOIN_ROOM
import com.bravirex.sdk_components.common.managers.socket.ROOM
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.SocketEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * Shown instead of the first step when the connection check found a VPN. "Try again" joins the
 * room again, which makes the server re-check the connection, and goes on once the fresh
 * connection-data input has no error. Skip is offered when isCritical (in effect "may go on").
 */
internal class VpnDetectedFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_vpn_detected) {

    override val screenName: String = "vpnDetected"

    private val binding by viewBinding(MetamapFragmentVpnDetectedBinding::bind)

    private val socketManager: SocketManager by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            btnActionSkip.isVisible = requireArguments().getBoolean(ARG_IS_CRITICAL)
            btnActionClose.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "closeButton"))
                navigation.cancelVerification()
            }
            btnActionSkip.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                navigation.openVerificationStep(0)
            }
            btnActionTryAgain.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "tryAgainButton"))
                checkConnectionAgain()
            }
        }
    }

    private fun checkConnectionAgain() {
        // While the check runs, every button is disabled, so a second tap cannot start another
        // join or navigate mid-check.
        showLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            // Subscribed in place before the request goes out (a single collector, nothing launched),
            // so the room's answer, verdict changed or not, cannot be missed. The event flow keeps only
            // its latest value and countries.list follows the room at once: taken on the socket's own thread.
            val freshInputs = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
                // Gives up after 15 s. The null result then falls back to the inputs already held.
                withTimeoutOrNull(RECHECK_TIMEOUT_MS) {
                    socketManager.eventFlow.drop(1).filterIsInstance<SocketEvent.RoomJoined>().map { it.inputs }.first()
                }
            }
            // Sent only after the collector above is in place.
            socketManager.emit(JOIN_ROOM, JSONObject().put(ROOM, verificationVm.prefetchedData.verificationId))
            // With no fresh answer in time, the decision rests on the last known inputs.
            val inputs = freshInputs.await() ?: verificationVm.inputsFlow.value
            // A missing connection input and an input without an error both give null, and both
            // count as passed.
            val error = inputs.firstOrNull { it.id == INPUT_ID_CONNECTION }?.error
            showLoading(false)
            // The outcomes are: a clean check goes on to step 0, a country restriction opens that
            // screen with its own isCritical, and any other code means the VPN is still seen, so
            // the user stays here.
            when (error?.code) {
                null -> navigation.openVerificationStep(0)
                CODE_RESTRICTED -> navigation.navigateTo(IpCountryRestrictedFragment.destination(error.isCritical))
                else -> Toast.makeText(requireContext(), R.string.metamap_steps_vpn_still_detected, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showLoading(loading: Boolean) {
        with(binding) {
            pbLoading.isVisible = loading
            btnActionTryAgain.isEnabled = !loading
            btnActionSkip.isEnabled = !loading
            btnActionClose.isEnabled = !loading
        }
    }

    companion object {
        private const val ARG_IS_CRITICAL = "ARG_IS_CRITICAL"
        /**
         * Must match the input id and error code the server sends in RoomJoined inputs.
         */
        private const val INPUT_ID_CONNECTION = "connection-data"
        private const val CODE_RESTRICTED = "connectionData.restricted"
        private const val RECHECK_TIMEOUT_MS = 15_000L

        fun destination(isCritical: Boolean) = MetamapDestination(
            R.id.toVpnDetected,
            bundleOf(ARG_IS_CRITICAL to isCritical)
        )
    }
}
