/*
 * Shows the image file named by the path argument, asks SelfieUploadVm to upload it, and collects
 * the VM's state flow while the view is started. Loading toggles the progress bar. Success deletes
 * the file and opens the next step. Error goes to the error screen. The fragment-scoped VM keeps
 * its state when the view is recreated, so a view rebuilt while an Error is still held navigates
 * back at once instead of showing the image again.
 */
package com.bravirex.sdk_components.feature.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelfieUploadBinding
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.liveness.BiometryUploadVm
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the selfie while it is uploaded; the verdict opens the next step or the error screen.
 */
internal class SelfieUploadFragment : BaseVerificationFragment(R.layout.metamap_fragment_selfie_upload) {

    override val screenName: String
        get() = "selfieUpload"

    private val binding by viewBinding(MetamapFragmentSelfieUploadBinding::bind)
    private val selfieUploadVm: SelfieUploadVm by viewModel()

    /**
     * Required argument written by destination(). If it is missing, the !! throws when the path is
     * first read.
     */
    private val path by lazy {
        requireArguments().getString(ARG_PATH)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back from the error screen: leaves for the preview, where a new selfie can be taken.
        if (selfieUploadVm.state.value is BiometryUploadVm.State.Error) {
            navigation.back()
            return
        }
        // Loads the local file through a file URI.
        binding.ivMain.setImageURI(Uri.fromFile(File(path)))
        // Starts the upload unless one is running or done.
        selfieUploadVm.startUpload(path)
        // Collection pauses while the view is stopped, so any navigation happens only while the
        // screen is started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            selfieUploadVm.state.collect { state ->
                binding.pbProgress.isVisible = state is BiometryUploadVm.State.Loading
                when (state) {
                    is BiometryUploadVm.State.Success -> {
                        // The file is deleted only on Success. An Error leaves it in place.
                        AppFileManager.removeFile(path)
                        navigation.openNextStep()
                    }
                    is BiometryUploadVm.State.Error -> {
                        // The error's type is mapped to error-screen data using the current
                        // context.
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
        private const val ARG_PATH = "ARG_PATH"

        /**
         * The path goes into the bundle under ARG_PATH, which the lazy path property reads back.
         */
        fun destination(path: String): MetamapDestination {
            return MetamapDestination(
                R.id.toSelfieUpload, Bundle().apply {
                    putString(ARG_PATH, path)
                }
            )
        }
    }
}
