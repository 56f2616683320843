/*
 * Shows a captured selfie, loaded from a file path passed as a navigation argument, and lets the
 * user upload it or retake it. The path travels from destination() into the fragment's arguments
 * and is read lazily, so it is only accessed once arguments exist. Upload hands the same path on
 * to the upload screen. Retake and the system back button both delete the file before going back,
 * so an abandoned photo does not stay in storage.
 */
package com.bravirex.sdk_components.feature.selfie

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelfiePreviewBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File

internal class SelfiePreviewFragment :
    BaseVerificationFragment(
        R.layout.metamap_fragment_selfie_preview
    ) {
    companion object {
        private const val ARG_PATH = "ARG_PATH"

        fun destination(
            path: String
        ): MetamapDestination {
            return MetamapDestination(
                R.id.toSelfiePreview, Bundle().apply {
                    putString(ARG_PATH, path)
                }
            )
        }
    }

    private val binding: MetamapFragmentSelfiePreviewBinding by viewBinding(MetamapFragmentSelfiePreviewBinding::bind)

    private val path by lazy {
        // The !! throws if the fragment was opened without the path argument, which happens if it
        // was not built through destination().
        requireArguments().getString(ARG_PATH)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is only active while
        // the fragment is at least started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher?.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Remove the image from the storage before exiting.
                    AppFileManager.removeFile(path)
                    navigation.back()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Loads the image straight from the local file, so the file must still exist when the
            // view is created.
            ivMain.setImageURI(Uri.fromFile(File(path)))
            ivUploadCTA.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "uploadButton"))
                navigation.navigateTo(
                    SelfieUploadFragment.destination(path)
                )
            }

            ivRetryCTA.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "retakeButton"))
                // Remove the image from the storage before exiting
                AppFileManager.removeFile(path)
                navigation.back()
            }
        }
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override val screenName: String
        get() = "selfiePreview"
}
