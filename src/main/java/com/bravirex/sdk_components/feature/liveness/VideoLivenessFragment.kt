/*
 * Video selfie step built on VideoCameraFragment. This subclass supplies the front lens, the
 * preview view, a 10-second limit and silent recording, and it reacts to the base class's state
 * flow. The primary button stops a recording when the state is Recording and starts one otherwise.
 * render redraws the controls for every state and turns final states into actions: a finished clip
 * goes to the preview screen, a missing camera goes to an error screen, and a reached limit
 * becomes a stop.
 */
package com.bravirex.sdk_components.feature.liveness

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentLivenessBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.prepareMediaErrorScreenData
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

/**
 * Records a short selfie video with the front lens; the clip goes to the preview screen.
 */
internal class VideoLivenessFragment : VideoCameraFragment(R.layout.metamap_fragment_liveness) {

    override val screenName: String
        get() = "videoLiveness"

    private val binding by viewBinding(MetamapFragmentLivenessBinding::bind)

    /**
     * Declared var. Its value when the Recorded state arrives tells the preview screen whether the
     * clip came from the front lens.
     */
    override var lensFacing: Int = CameraSelector.LENS_FACING_FRONT
    override val previewView: PreviewView
        get() = binding.pvPreviewView
    override val maxDuration: Long = MAX_DURATION_MS
    override val audioEnabled: Boolean = false

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The e-sign note is shown only when the flow contains an e-sign step anywhere.
            tvEsign.isVisible = verificationFlow.verificationSteps.any { it is ESignVerificationStep }
            ivActionPrimary.setSingleClickListener {
                if (state.value == State.Recording) {
                    track(UserActionEvent(Clicked(), screenName, "stopRecordingButton"))
                    stopRec()
                } else {
                    track(UserActionEvent(Clicked(), screenName, "startRecordingButton"))
                    // Recording starts inside the block given to handleFullDiskSpaceOrElse, so
                    // that helper decides whether the block runs at all.
                    handleFullDiskSpaceOrElse { startRec(VIDEO_FILE_NAME) }
                }
            }
            ivRotateCameraCTA.setSingleClickListener { flipCamera() }
        }
        // launchWhenStarted suspends collection while the view is below STARTED, so the navigation
        // inside render runs only while the screen is started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            state.collect { render(it) }
        }
    }

    private fun render(state: State) {
        with(binding) {
            val isRecording = state == State.Recording
            // The primary button can be used only in Preview, to start, and in Recording, to stop.
            // Every other state greys it to DISABLED_ALPHA.
            ivActionPrimary.isEnabled = state == State.Preview || isRecording
            ivActionPrimary.alpha = if (ivActionPrimary.isEnabled) 1f else DISABLED_ALPHA
            ivActionPrimary.setImageResource(if (isRecording) R.drawable.metamap_ic_stop else R.drawable.metamap_ic_record)
            root.findViewById<TextView>(R.id.tvActionPrimaryLabel)
                .setText(if (isRecording) R.string.metamap_selfie_action_stop else R.string.metamap_selfie_action_record)
            ivRecordingIndicator.isInvisible = !isRecording
            // The lens can be switched only while previewing, never during a recording or while
            // the camera is busy.
            ivRotateCameraCTA.isEnabled = state == State.Preview
            ivRotateCameraCTA.alpha = if (ivRotateCameraCTA.isEnabled) 1f else DISABLED_ALPHA
            rvvLivenessHint.isInvisible = isRecording
            when (state) {
                is State.MaxDurationReached -> stopRec()
                is State.Recorded -> {
                    // Dropped first, so coming back to this screen does not open the preview again.
                    dropState()
                    // The clip's path comes from its output URI, and the !! throws if that URI has
                    // no path. The second argument is true only when the lens in use is the front
                    // one.
                    navigation.navigateTo(
                        VideoLivenessPreviewFragment.destination(
                            state.event.outputResults.outputUri.path!!,
                            lensFacing == CameraSelector.LENS_FACING_FRONT
                        )
                    )
                }
                is State.CameraIsAbsent -> {
                    // Dropped before navigating, like Recorded, so coming back to this screen does
                    // not show the hardware error again.
                    dropState()
                    navigation.navigateTo(
                        BaseErrorFragment.destination(
                            prepareMediaErrorScreenData(
                                title = getString(R.string.metamap_hardware_error_heading),
                                subtitle = getString(R.string.metamap_hardware_error_desc),
                                primaryButtonLabel = getString(R.string.metamap_label_try_again),
                            )
                        )
                    )
                }
                else -> Unit
            }
        }
    }

    override fun onPermissionDenied(vararg permission: String) {
        // An ordinary refusal shows the rationale through the base class. Only a permanent refusal
        // leaves for the permission denial screen.
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    companion object {
        /**
         * Passed to the base class as maxDuration: 10_000 ms is 10 seconds, after which render
         * receives MaxDurationReached and stops the recording.
         */
        private const val MAX_DURATION_MS = 10_000L
        private const val VIDEO_FILE_NAME = "video_liveness"
        private const val DISABLED_ALPHA = 0.4f

        fun destination(): MetamapDestination {
            return MetamapDestination(R.id.toVideoLiveness, Bundle())
        }
    }
}
