/*
 * Runs a selfie camera screen that starts on the front lens, captures with CameraX and falls back
 * to an external camera app when capture or use-case binding fails. Images from either path are
 * rotated and scaled down, written as JPEG to a "selfie" image path, tracked as a biometry upload
 * event and passed to the selfie preview screen. If the transformation fails, a generic error
 * screen is shown instead. A face detector, bound as an extra analysis use case, switches between
 * showing the capture button and the title. Permission denials and missing cameras lead to their
 * own screens.
 */
package com.bravirex.sdk_components.feature.selfie

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentTakeSelfieBinding
import com.bravirex.sdk_components.analytics.events.biometric.BiometryUploadEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtained
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.BiometryType
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.PhotoCapture
import com.bravirex.sdk_components.core.utils.getImagePath
import com.bravirex.sdk_components.core.utils.rotateAndScaleDown
import com.bravirex.sdk_components.core.utils.takePhotoWithOtherApp
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.camera.PhotoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.FaceDetector
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.prepareMediaErrorScreenData
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

internal class SelfieCameraFragment : PhotoCameraFragment(R.layout.metamap_fragment_take_selfie), PhotoCapture {

    /**
     * Sent as the screen name with the capture-button click event.
     */
    override val screenName: String = "selfieCamera"

    private val binding by viewBinding(MetamapFragmentTakeSelfieBinding::bind)

    override val viewFinder: PreviewView
        get() = binding.pvPreviewView

    override var latestTmpUri: Uri? = null
    /**
     * flipHorizontally is derived from this value, so it is true only while the front lens is
     * selected.
     */
    override var lensFacing: Int = CameraSelector.LENS_FACING_FRONT
    override val flipHorizontally: Boolean
        get() = lensFacing == CameraSelector.LENS_FACING_FRONT

    private val faceDetector: FaceDetector by inject()

    override fun onImageSaved(file: File) {
        if (view != null) {
            // Without a view, viewLifecycleOwner would throw, so nothing runs then. The work is
            // scoped to the view lifecycle and is cancelled when the view is destroyed. Decoding
            // and writing happen on the IO dispatcher.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // A detached fragment has no context, so the image is then dropped without any
                // navigation.
                context?.let { context ->
                    // save and rotate bitmap
                    when (val result = rotateAndScaleDown(file.absolutePath)) {
                        is BitmapTransformation.Success -> {
                            val path = context.getImagePath("selfie")
                            // Quality 100 keeps as much detail as JPEG allows; the stream is
                            // closed once the image is written.
                            FileOutputStream(path).use {
                                result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            }
                            // Navigation must happen on the main thread, so the call switches back
                            // before handing over the path.
                            withContext(Dispatchers.Main) {
                                onPictureReady(path, MediaSource.CAMERA)
                            }
                        }
                        else -> {
                            withContext(Dispatchers.Main) {
                                MediaVerificationError.OTHER.run {
                                    navigation.navigateTo(
                                        BaseErrorFragment.destination(this.toErrorScreenData(requireContext()))
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * TakePicture reports true only when the external app saved an image. The image is read back
     * from the context's "temp" image path, and latestTmpUri is only checked for null. Unlike
     * onImageSaved, the decode and JPEG write run on the thread that delivers the result.
     */
    override val takePhotoResultLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
        if (isSuccess && latestTmpUri != null) {
            context?.let { context ->
                when(val result =  // save and rotate bitmap
                    rotateAndScaleDown(context.getImagePath("temp"))) {
                    is BitmapTransformation.Success  -> {
                        val path = context.getImagePath("selfie")
                        FileOutputStream(path).use {
                            result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                        // NATIVE_CAMERA rather than CAMERA marks the external-app path in the
                        // tracked event.
                        onPictureReady(path, MediaSource.NATIVE_CAMERA)
                    }
                    else -> {
                        MediaVerificationError.OTHER.run {
                            navigation.navigateTo(
                                BaseErrorFragment.destination(this.toErrorScreenData(requireContext()))
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onImageCaptureException(exc: ImageCaptureException) {
        if (view != null) {
            // The capture button was disabled on click. It is re-enabled only once the fragment is
            // resumed again, for example after returning from the external camera app.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                binding.ivActionCapture.isEnabled = true
            }
            // A failed CameraX capture falls back to the external camera app.
            takePhotoWithOtherApp()
        }
    }

    override fun onUseCaseBindingFailed(exc: Exception) {
        // If the CameraX use cases cannot be bound, the external camera app is used instead; the
        // capture button then opens it again.
        binding.ivActionCapture.visibility = View.VISIBLE
        binding.root.findViewById<View>(R.id.tvActionCaptureLabel).visibility = View.VISIBLE
        takePhotoWithOtherApp()
    }

    override fun onUseCaseBindingSuccess(cameraSelector: CameraSelector) {
        // Face recognition setup
        val imageAnalysis = faceDetector.createImageAnalysis()
        // Adds face analysis to the camera already bound for the lifecycle. With no
        // cameraProvider, no detector results arrive and the button keeps its current visibility.
        cameraProvider?.bindToLifecycle(this, cameraSelector, imageAnalysis)
        // When isHandled is true, the capture button and its label are shown and the title is
        // hidden. When it is false, the title is shown and the button and label are invisible but
        // still take up layout space.
        faceDetector.onResult { isHandled ->
            binding.ivActionCapture.visibility = if (isHandled) View.VISIBLE else View.INVISIBLE
            binding.root.findViewById<View>(R.id.tvActionCaptureLabel).visibility = binding.ivActionCapture.visibility
            binding.tvTitle.visibility = if (isHandled) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Every non-permanent denial, whatever the permissions, only triggers the rationale.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    override fun onPermissionPermanentlyDenied(permission: String) {
        // The denied permission is passed on so the info screen can refer to it.
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    override fun onFrontBackCamerasNotFound() {
        val data = prepareMediaErrorScreenData(
            title = getString(R.string.metamap_hardware_error_heading),
            subtitle = getString(R.string.metamap_hardware_error_desc),
            primaryButtonLabel = getString(R.string.metamap_label_try_again),
        )
        navigation.navigateTo(BaseErrorFragment.destination(data))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the listener for take photo button
        binding.ivActionCapture.setOnClickListener {
            // Disabling the button blocks repeated captures while one is in flight. Only
            // onImageCaptureException re-enables it; a successful capture navigates away instead.
            it.isEnabled = false
            track(UserActionEvent(Clicked(), screenName, "capturePhotoButton"))
            // Capture starts only while the fragment is attached to an activity.
            activity?.let { takePhoto() }
        }

        binding.ivActionRotateCamera.setOnClickListener {
            flipCamera()
        }
    }

    override fun onDestroyView() {
        // The detector is stopped before the base class tears the view down.
        faceDetector.stop()
        super.onDestroyView()
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    private fun onPictureReady(path: String, source: MediaSource) {
        // The media source id records which capture path produced the image.
        track(BiometryUploadEvent(MediaObtained(source.id), BiometryType.SELFIE.id))
        navigation.navigateTo(SelfiePreviewFragment.destination(path))
    }

    companion object {
        /**
         * Opens this screen with an empty argument bundle.
         */
        fun destination(): MetamapDestination {
            return MetamapDestination(
                actionId = R.id.toSelfieCamera,
                args = Bundle()
            )
        }
    }
}
