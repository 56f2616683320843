/*
 * Plays the clip at path on a TextureView through a muted, looping MediaPlayer while VideoUploadVm
 * uploads the same file. Playback starts from the position the previous screen reached and is
 * mirrored for the front lens. The player lives only while the texture surface exists: it is
 * created when the surface becomes available and released when the surface or view is destroyed,
 * or on success. The collected state shows the progress bar during Loading; Success deletes the
 * file and moves on, and Error opens the error screen.
 */
package com.bravirex.sdk_components.featue_common.ui.liveness

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentVideoUploadBinding
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.centerCropMirrored
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Keeps playing the recorded clip, muted, while it is uploaded for a video or voice liveness step;
 * the verdict opens the next step or the error screen.
 */
internal class VideoUploadFragment : BaseVerificationFragment(R.layout.metamap_fragment_video_upload) {

    override val screenName: String
        get() = "videoUpload"

    private val binding by viewBinding(MetamapFragmentVideoUploadBinding::bind)
    private val videoUploadVm: VideoUploadVm by viewModel()

    /**
     * These arguments are read lazily from the bundle that destination() builds; a missing path
     * throws on first access.
     */
    private val path: String by lazy { requireArguments().getString(ARG_VIDEO_PATH)!! }
    private val playerPosition: Int by lazy { requireArguments().getInt(ARG_PLAYER_POSITION) }
    private val isFrontLens: Boolean by lazy { requireArguments().getBoolean(ARG_FRONT_LENS) }
    private val biometryType: BiometryType by lazy {
        requireArguments().getSerializable(ARG_BIOMETRY_TYPE) as BiometryType
    }

    private var mediaPlayer: MediaPlayer? = null

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back from the error screen: leaves for the screen before, where a new clip can be taken.
        if (videoUploadVm.state.value is BiometryUploadVm.State.Error) {
            navigation.back()
            return
        }
        binding.tvTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                startPlayer(Surface(surface))
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releasePlayer()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        // Starts the upload unless one is running or done.
        videoUploadVm.startUpload(path, biometryType)
        // Collection runs only while the view is at least started, so navigation happens from a
        // live screen. On return from the error screen, onViewCreated has already left before this
        // collector is set up.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            videoUploadVm.state.collect { state ->
                binding.pbProgress.isVisible = state is BiometryUploadVm.State.Loading
                when (state) {
                    is BiometryUploadVm.State.Success -> {
                        // The player is released before the file is removed, since it plays from
                        // that same path.
                        releasePlayer()
                        AppFileManager.removeFile(path)
                        navigation.openNextStep()
                    }
                    is BiometryUploadVm.State.Error -> {
                        navigation.navigateTo(
                            BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext()))
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun onDestroyView() {
        releasePlayer()
        super.onDestroyView()
    }

    private fun startPlayer(surface: Surface) {
        mediaPlayer = MediaPlayer().also { player ->
            player.setVolume(0f, 0f)
            player.isLooping = true
            player.setSurface(surface)
            player.setDataSource(requireContext(), Uri.parse(path))
            // Scaling to the view, the seek to playerPosition and the start all wait until the
            // player reports that it is prepared.
            player.setOnPreparedListener {
                binding.tvTextureView.centerCropMirrored(it, isFrontLens)
                it.seekTo(playerPosition)
                it.start()
            }
            // prepare() blocks the calling thread while the clip is opened; here that is the UI
            // thread that delivers the surface callback.
            player.prepare()
        }
    }

    private fun releasePlayer() {
        // Nulling the field turns repeat calls into no-ops; surface destruction, view destruction
        // and success can each call this.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {
        private const val ARG_VIDEO_PATH = "ARG_VIDEO_PATH"
        private const val ARG_PLAYER_POSITION = "ARG_PLAYER_POSITION"
        private const val ARG_FRONT_LENS = "ARG_FRONT_LENS"
        private const val ARG_BIOMETRY_TYPE = "ARG_BIOMETRY_TYPE"

        /**
         * Builds the navigation target. The four values are read back by the lazy properties
         * above, and playerPosition is the millisecond offset later passed to seekTo.
         */
        fun destination(
            path: String,
            playerPosition: Int,
            isFrontLens: Boolean,
            biometryType: BiometryType
        ): MetamapDestination {
            return MetamapDestination(
                R.id.toVideoUpload, Bundle().apply {
                    putString(ARG_VIDEO_PATH, path)
                    putInt(ARG_PLAYER_POSITION, playerPosition)
                    putBoolean(ARG_FRONT_LENS, isFrontLens)
                    putSerializable(ARG_BIOMETRY_TYPE, biometryType)
                }
            )
        }
    }
}
