package com.bravirex.sdk_components.featue_common.ui.camera

import android.Manifest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bravirex.sdk_components.common.logger.LoggerFactory
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.hasCameraPermission
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A screen that shows the camera preview and takes still photos with CameraX. The camera is bound
 * in onResume and released in onPause. Preview and capture are bound to this fragment, the same
 * lifecycle owner subclasses use for extra use cases (see onUseCaseBindingSuccess), so CameraX
 * runs them all on one camera.
 */
internal abstract class PhotoCameraFragment(
    @LayoutRes layoutId: Int
) : BaseVerificationFragment(layoutId), CameraPermissionFragment {

    companion object {
        /**
         * Every capture writes to this one name, so each photo overwrites the previous one;
         * onImageSaved receivers must use the file before the next capture.
         */
        private const val CAPTURE_FILE_NAME = "camera_capture.jpg"
    }

    abstract var lensFacing: Int
    abstract val viewFinder: PreviewView

    /**
     * When true the saved photo is mirrored, e.g. for the front camera.
     */
    abstract val flipHorizontally: Boolean

    /**
     * Set once a provider is obtained and cleared in onPause, so it is non-null only while the
     * camera may be bound.
     */
    var cameraProvider: ProcessCameraProvider? = null

    private var imageCapture: ImageCapture? = null

    /**
     * Set once CameraX failed on this view, so coming back to the screen (e.g. from the system
     * camera) does not report the failure again.
     */
    private var bindingFailed = false

    /**
     * Set after a refusal, so onResume does not ask again in a loop; an explicit
     * checkPermissionAndOpenCamera() still asks, and a grant in the settings clears it.
     */
    private var permissionRefused = false

    /**
     * Registered in a property initializer, because the launcher has to exist before the fragment
     * is created.
     */
    private val cameraPermissionResult =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            permissionRefused = !granted
            when {
                granted -> bindUseCases()
                // The rationale flag is true after a plain refusal and false after "don't ask
                // again", which is treated as permanent.
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ->
                    onPermissionDenied(Manifest.permission.CAMERA)
                else -> onPermissionPermanentlyDenied(Manifest.permission.CAMERA)
            }
        }

    abstract fun onImageSaved(file: File)

    abstract fun onImageCaptureException(exc: ImageCaptureException)

    /**
     * CameraX could not start or bind the use cases.
     */
    abstract fun onUseCaseBindingFailed(exc: Exception)

    open fun onUseCaseBindingSuccess(cameraSelector: CameraSelector) {}

    /**
     * The device has neither a front nor a back camera.
     */
    abstract fun onFrontBackCamerasNotFound()

    override fun checkPermissionAndOpenCamera() {
        if (requireContext().hasCameraPermission()) {
            bindUseCases()
        } else {
            cameraPermissionResult.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Captures a photo to a file and reports it through onImageSaved, or the failure through
     * onImageCaptureException (also when no camera is bound).
     */
    fun takePhoto() {
        val capture = imageCapture ?: run {
            onImageCaptureException(
                ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "No camera is bound", null)
            )
            return
        }
        val file = File(AppFileManager.getDataDir(requireContext()), CAPTURE_FILE_NAME)
        // The mirroring is written into the saved file's metadata, not applied to the preview.
        val metadata = ImageCapture.Metadata().apply { isReversedHorizontal = flipHorizontally }
        val options = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        capture.takePicture(
            options,
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    this@PhotoCameraFragment.onImageSaved(file)
                }

                override fun onError(exception: ImageCaptureException) {
                    onImageCaptureException(exception)
                }
            }
        )
    }

    fun flipCamera() {
        // An explicit switch tries the camera again.
        bindingFailed = false
        // Any value other than front becomes front.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        checkPermissionAndOpenCamera()
    }

    private fun bindUseCases() {
        // After a failure there are no more attempts until flipCamera or a new view clears the
        // flag.
        if (bindingFailed) return
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed
        // mid-setup.
        viewLifecycleOwner.lifecycleScope.launch {
            val provider = withContext(Dispatchers.IO) { initCameraProvider() }
            if (provider == null) {
                failBinding(IllegalStateException("CameraX could not start"))
                return@launch
            }
            cameraProvider = provider
            val lens = provider.defineLens(lensFacing)
            // Neither lens exists; unbindAll releases anything left from an earlier binding.
            if (lens == -1) {
                provider.unbindAll()
                onFrontBackCamerasNotFound()
                return@launch
            }
            // Stores the lens actually used, so flipCamera toggles from it and not from the
            // requested one.
            lensFacing = lens
            val cameraSelector = CameraSelector.Builder().requireLensFacing(lens).build()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(viewFinder.surfaceProvider)
            val capture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            try {
                // Clears earlier bindings first, subclass use cases included, so each resume or
                // flip binds afresh and subclasses re-add theirs in onUseCaseBindingSuccess.
                provider.unbindAll()
                // Bound to the fragment's lifecycle, not the view's; onPause unbinds explicitly.
                provider.bindToLifecycle(this@PhotoCameraFragment, cameraSelector, preview, capture)
            } catch (exc: Exception) {
                failBinding(exc)
                return@launch
            }
            // Published only after a successful bind, so takePhoto never captures with an unbound
            // use case.
            imageCapture = capture
            onUseCaseBindingSuccess(cameraSelector)
        }
    }

    private fun failBinding(exc: Exception) {
        LoggerFactory.logError("Use case binding failed: ${exc.message}")
        // Stops onResume and bindUseCases from retrying on this view.
        bindingFailed = true
        imageCapture = null
        onUseCaseBindingFailed(exc)
    }

    override fun onResume() {
        super.onResume()
        // A grant made in the system settings while away clears the earlier refusal.
        if (requireContext().hasCameraPermission()) permissionRefused = false
        if (!permissionRefused && !bindingFailed) {
            checkPermissionAndOpenCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is hidden; clearing imageCapture makes takePhoto
        // report an error meanwhile.
        cameraProvider?.unbindAll()
        cameraProvider = null
        imageCapture = null
    }

    override fun onDestroyView() {
        // A recreated view gets a fresh attempt at binding.
        bindingFailed = false
        super.onDestroyView()
    }
}
