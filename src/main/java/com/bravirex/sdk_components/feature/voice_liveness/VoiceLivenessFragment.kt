/*
 * Configures VideoCameraFragment for a front-lens recording with audio, capped at 20 s, and shows
 * the digits from prefetched data. render handles the base's state flow. Each resume arms
 * autoStartPending, and the next Preview clears it and starts recording through the disk-space
 * check. Done or reaching the cap stops the recording, and a Recorded state hands the file to
 * VideoUploadFragment. A missing camera leads to the hardware error screen. Denied permissions
 * lead to the rationale or the denial info screen.
 */
package com.bravirex.sdk_components.feature.voice_liveness

import android.os.Bundle
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentVoiceLivenessBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.camera.VideoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.prepareMediaErrorScreenData
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import org.koin.android.ext.android.inject

/**
 * Records the user reading the given digits aloud (front lens, with audio); recording starts as
 * soon as the camera is ready, Done stops it and the clip is uploaded.
 */
internal class VoiceLivenessFragment : VideoCameraFragment(R.layout.metamap_fragment_voice_liveness) {

    override val screenName: String
        get() = "voiceLiveness"

    private val binding by viewBinding(MetamapFragmentVoiceLivenessBinding::bind)
    private val prefetchDataHolder: PrefetchDataHolder by inject()

    /**
     * The front-lens flag passed to the upload screen is derived from this value.
     */
    override var lensFacing: Int = CameraSelector.LENS_FACING_FRONT
    override val previewView: PreviewView
        get() = binding.pvPreviewView
    /**
     * Twenty seconds. When the base reports MaxDurationReached, render stops the recording.
     */
    override val maxDuration: Long = MAX_DURATION_MS
    override val audioEnabled: Boolean = true

    /**
     * Set on resume, when the base rebinds the camera; the next Preview starts the recording once.
     */
    private var autoStartPending = false

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvDigits.text = prefetchDataHolder.voiceDataText
        binding.tvDone.setOnClickListener {
            track(UserActionEvent(Clicked(), screenName, "doneButton"))
            stopRec()
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            state.collect { render(it) }
        }
    }

    override fun onResume() {
        // Armed before super.onResume, so a Preview emitted while the base rebinds the camera
        // already finds the flag set.
        autoStartPending = true
        super.onResume()
    }

    private fun render(state: State) {
        // Done is enabled only while Recording, so the button's stopRec acts only on a live
        // recording.
        binding.tvDone.isEnabled = state == State.Recording
        when (state) {
            is State.Preview -> if (autoStartPending) {
                // Cleared before starting, so later Preview states do not start a second recording
                // until the next resume.
                autoStartPending = false
                // Recording starts only through handleFullDiskSpaceOrElse, into a file named
                // voice_liveness.
                handleFullDiskSpaceOrElse { startRec(VIDEO_FILE_NAME) }
            }
            is State.MaxDurationReached -> stopRec()
            is State.Recorded -> {
                // Dropped first, so coming back to this screen does not upload again.
                dropState()
                // The output URI's path is forced non-null, so a URI without a path throws. The 0,
                // the front-lens flag and the VOICE_LIVENESS type go to the upload screen.
                navigation.navigateTo(
                    VideoUploadFragment.destination(
                        state.event.outputResults.outputUri.path!!,
                        0,
                        lensFacing == CameraSelector.LENS_FACING_FRONT,
                        BiometryType.VOICE_LIVENESS
                    )
                )
            }
            is State.CameraIsAbsent -> {
                // Disarmed so a later Preview does not start recording behind the error screen.
                autoStartPending = false
                // Dropped so that returning here does not open the error screen again.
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

    override fun onPermissionDenied(vararg permission: String) {
        // Any set of denied permissions is routed to the base's rationale handling.
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        // A permanent denial opens the info screen for that one permission.
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    companion object {
        private const val MAX_DURATION_MS = 20_000L
        private const val VIDEO_FILE_NAME = "voice_liveness"

        fun destination(): MetamapDestination {
            return MetamapDestination(R.id.toVoiceLiveness, Bundle())
        }
    }
}
