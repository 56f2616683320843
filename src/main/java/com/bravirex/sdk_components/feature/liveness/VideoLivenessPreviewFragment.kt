/*
 * Shows a recorded liveness video for review before upload, playing it muted on a TextureView and
 * letting the user send it on, replay it or retake it. The player is built only when the texture's
 * surface becomes available and is released when that surface is destroyed, so mediaPlayer is null
 * outside that window and each use of it is null-safe. Back press and retry both delete the file
 * at the video path before going back. The upload button instead releases the player and passes
 * the path and playback position to the upload screen.
 */
package com.bravirex.sdk_components.feature.liveness

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentLivenessPreviewBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.centerCropMirrored
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar

internal class VideoLivenessPreviewFragment : BaseVerificationFragment(R.layout.metamap_fragment_liveness_preview) {

    private val path: String by lazy {
        // The !! makes a missing path argument throw on first access, so the fragment has to be
        // opened through destination.
        requireArguments().getString(ARG_VIDEO_PATH)!!
    }
    private val isFrontLens: Boolean by lazy {
        requireArguments().getBoolean(ARG_FRONT_LENS)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playerSurface: Surface? = null
    private val binding by viewBinding(MetamapFragmentLivenessPreviewBinding::bind)

    override val screenName: String
        get() = "LivenessPreview"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to this fragment's lifecycle, and while the fragment is active a
        // back press deletes the recording just as retry does.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AppFileManager.removeFile(path)
                    navigation.back()
                }
            }
        )
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    private fun setUpViews() {
        binding.ivUpload.setSingleClickListener {
            track(UserActionEvent(Clicked(), screenName, "doneButton"))

            // The position is read before release, and it falls back to 0 when no player exists
            // yet, for instance before the surface is available.
            val currentPosition: Int = mediaPlayer?.currentPosition ?: 0

            mediaPlayer?.release()
            mediaPlayer = null

            navigation.navigateTo(
                VideoUploadFragment.destination(
                    path = path,
                    playerPosition = currentPosition,
                    isFrontLens = isFrontLens,
                    BiometryType.SELFIE_VIDEO,
                )
            )
        }
        binding.ivPlayCTA.setSingleClickListener {
            track(UserActionEvent(Clicked(), screenName, "playButton"))

            // The completion listener shows these views again, and calling start on a completed
            // player replays the video from the beginning.
            binding.ivPlayCTA.isInvisible = true
            binding.root.findViewById<View>(R.id.tvPlayCTALabel).isInvisible = true
            mediaPlayer?.start()
        }
        binding.ivRetryCTA.setSingleClickListener {
            AppFileManager.removeFile(path)
            navigation.back()
        }
        binding.tvTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The Surface wrapper is kept in a field so that it can be released together with
                // the player when the texture goes away.
                val surface = Surface(surface).also { playerSurface = it }
                mediaPlayer = MediaPlayer().also { mediaPlayer ->
                    mediaPlayer.setVolume(0f, 0f)
                    mediaPlayer.setSurface(surface)
                    mediaPlayer.setDataSource(requireContext(), Uri.parse(path))
                    mediaPlayer.setOnPreparedListener {
                        // Cropping and mirroring are applied only once the player is prepared, and
                        // isFrontLens decides whether the picture is flipped.
                        binding.tvTextureView.centerCropMirrored(it, isFrontLens)
                        it.start()
                    }
                    mediaPlayer.setOnCompletionListener {
                        // Completion can arrive after the view has been destroyed, and touching
                        // binding then would fail, so the callback stops early.
                        if (view == null) return@setOnCompletionListener
                        binding.ivPlayCTA.isVisible = true
                        binding.root.findViewById<View>(R.id.tvPlayCTALabel).isVisible = true
                    }
                    // prepare is synchronous and blocks this UI-thread callback until the file is
                    // ready to play.
                    mediaPlayer.prepare()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The player and its surface go with the texture; a new texture builds both again.
                mediaPlayer?.release()
                mediaPlayer = null
                playerSurface?.release()
                playerSurface = null
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player and surface are gone.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    companion object {
        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_FRONT_LENS = "ARG_FRONT_LENS"

        /**
         * Stores the path and the lens flag under the keys that the lazy properties read back.
         */
        fun destination(path: String, frontLens: Boolean): MetamapDestination {
            return MetamapDestination(
                actionId = R.id.toLivenessPreview,
                args = Bundle().apply {
                    putString(ARG_VIDEO_PATH, path)
                    putBoolean(ARG_FRONT_LENS, frontLens)
                }
            )
        }
    }
}
