/*
 * Captures one page of an identity or residency document and hands it to the preview screen. The
 * image can come from the in-app camera, an external camera app, or a picked image or PDF. Each
 * path scales and rotates the image to the minimum dimension for the document id. It then writes a
 * JPEG at the document id's image path and navigates with a DocPageStep holding the page, the
 * group, the source path and the processed path. The page and group come from the fragment
 * arguments and are read lazily. The capture button stays disabled after a tap until a capture
 * error re-enables it. Processing failures open an error screen, and permission or hardware
 * problems open their own screens.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDocumentCameraBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.document.DocumentUploadEvent
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtained
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.isBrazilianDrivingLicence
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.GetContentForMimeTypes
import com.bravirex.sdk_components.core.utils.ImagePicker
import com.bravirex.sdk_components.core.utils.PdfToImageTransformation
import com.bravirex.sdk_components.core.utils.PhotoCapture
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.getImagePath
import com.bravirex.sdk_components.core.utils.getMinDimensionFor
import com.bravirex.sdk_components.core.utils.pickImage
import com.bravirex.sdk_components.core.utils.rotateAndScaleDown
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.takePhotoWithOtherApp
import com.bravirex.sdk_components.core.utils.tryConvertPdfToImage
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.camera.PhotoCameraFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.featue_common.ui.error.prepareMediaErrorScreenData
import com.bravirex.sdk_components.featue_common.ui.permission_denial.PermissionDenialInfoFragment
import com.bravirex.sdk_components.feature.document.analyticsMapper.toDocPageAnalyticsData
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Supplies the layout, the preview view, the result launchers and the camera callbacks that
 * PhotoCameraFragment, ImagePicker and PhotoCapture declare as overridable members.
 */
internal class DocumentCameraFragment :
    PhotoCameraFragment(R.layout.metamap_fragment_document_camera), ImagePicker, PhotoCapture {

    companion object {
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOC_GROUP = "ARG_DOC_GROUP"

        private const val DOCUMENT_IMAGE_AUTO_HIDE_DELAY = 3_000L

        /**
         * Puts the page (as a Parcelable) and the group into the arguments under the same keys
         * that docPage and group read back, so the keys must stay in step.
         */
        fun destination(docPage: DocPage<*>, group: Int) = MetamapDestination(
            R.id.toDocumentCamera,
            bundleOf(ARG_DOC_PAGE to docPage, ARG_DOC_GROUP to group)
        )
    }

    override val screenName: String = "documentCamera"

    /**
     * Read lazily, so the arguments are touched only on first use, after the fragment has them.
     * The cast fails if the argument is absent or is not a DocPage.
     */
    internal val docPage: DocPage<*> by lazy {
        requireArguments().getParcelable<Parcelable>(ARG_DOC_PAGE)!! as DocPage<*>
    }

    internal val document: Document by lazy { docPage.document }

    /**
     * getInt yields 0 when the argument is missing.
     */
    internal val group: Int by lazy { requireArguments().getInt(ARG_DOC_GROUP) }

    private val binding by viewBinding(MetamapFragmentDocumentCameraBinding::bind)

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setValues()
    }

    private fun setValues() {
        setUpCaptureButton()
        setUpInfoLabel()
        setUpOverlay()
        setUpGalleryIv()
    }

    /**
     * The button is disabled at once so repeated taps cannot start overlapping captures. Only
     * onImageCaptureException turns it back on; a successful capture leaves the screen instead.
     */
    private fun setUpCaptureButton() {
        binding.ivActionCaptureImage.setOnClickListener {
            it.isEnabled = false
            track(UserActionEvent(Clicked(), screenName, "capturePhotoButton"))
            takePhoto()
        }
    }

    /**
     * For driving licences, national ids and custom docs, the first part is "<title>: <side>\n".
     * For other types it is just the title. A Brazilian driving licence, or a document not needing
     * both sides, gets an empty side after the colon. So a two-sided national id front reads
     * "<title>: <front label>", then a blank line, then the location line.
     */
    private fun setUpInfoLabel() {
        val isNationalOrDl = document is DrivingLicense
                || document is NationalId
                || document is CustomDoc

        val documentWithSides = if (isNationalOrDl) {
            val sideRes = if (
                document.bothSidesNeeded &&
                !document.isBrazilianDrivingLicence()
            ) {
                if (docPage.isFrontSide) {
                    R.string.metamap_label_front_side
                } else {
                    R.string.metamap_label_back_side
                }
            } else {
                null
            }

            buildString {
                append(
                    getDocTitle(requireContext(), document)
                )
                append(": ")
                append(sideRes?.let { getString(it) } ?: "")
                append('\n')
            }
        } else {
            getDocTitle(requireContext(), document)
        }

        // With no region the line is the country name, or empty when there is no country. With a
        // region it reads "<country>, <region>", which assumes a country is always set whenever a
        // region is.
        val regionWithCountry = if (document.region.isNullOrBlank()) {
            document.country?.name.orEmpty()
        } else {
            "${document.country!!.name}, ${document.region}"
        }

        binding.tvInfoTakeDoc.text = "$documentWithSides\n$regionWithCountry"
    }

    /**
     * Exactly one of the two overlays is visible. The Brazilian licence overlay keeps its sample
     * image. The standard overlay picks a drawable by document type and side, and throws for any
     * other document type.
     */
    private fun setUpOverlay() {
        if (document.isBrazilianDrivingLicence()) {
            binding.dcoOverlayBrazilianDL.visibility = View.VISIBLE
            binding.dcoOverlay.visibility = View.INVISIBLE
            binding.dcoOverlayBrazilianDL.setDocumentPreviewImage(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.metamap_ic_dl_br_camera
                )
            )
        } else {
            binding.dcoOverlayBrazilianDL.visibility = View.INVISIBLE
            binding.dcoOverlay.visibility = View.VISIBLE
            val image = when (document) {
                is DrivingLicense, is NationalId, is CustomDoc ->
                    if (docPage.isFrontSide) {
                        R.drawable.metamap_ic_dl_camera
                    } else {
                        R.drawable.metamap_ic_dl_camera_back
                    }
                is Passport -> R.drawable.metamap_ic_passport_camera
                is ProofOfResidency -> R.drawable.metamap_ic_por_camera
                else -> throw IllegalArgumentException("Unhandled document")
            }
            binding.dcoOverlay.setDocumentPreviewImage(
                AppCompatResources.getDrawable(requireContext(), image)
            )
            // The sample document image is only a hint and is hidden after a short while
            viewLifecycleOwner.lifecycleScope.launch {
                delay(DOCUMENT_IMAGE_AUTO_HIDE_DELAY)
                binding.dcoOverlay.setDocumentPreviewImage(null)
            }
        }
    }

    /**
     * When the flow denies gallery uploads, both the icon and its text label are hidden. The label
     * is found through the root view rather than the binding.
     */
    private fun setUpGalleryIv() {
        if (verificationFlow.denyUploadsFromMobileGallery) {
            binding.ivActionOpenGallery.isVisible = false
            binding.root.findViewById<View>(R.id.tvActionOpenGalleryLabel).isVisible = false
        } else {
            binding.ivActionOpenGallery.isVisible = true
            binding.ivActionOpenGallery.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "pickFromGalleryButton"))
                pickImage()
            }
        }
    }

    /**
     * Starts on the rear lens, since documents are photographed facing away from the user.
     */
    override var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    override var latestTmpUri: Uri? = null

    override val viewFinder: PreviewView
        get() = binding.pvPreviewView

    /**
     * Result of the external camera app. Nothing happens unless the app reports success and
     * latestTmpUri is set, or if the fragment has already lost its context. The photo is read from
     * the image path named "temp", not through the URI, and processed on the calling thread.
     */
    override val takePhotoResultLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
            if (isSuccess && latestTmpUri != null) {
                val context = context ?: return@registerForActivityResult
                val tempPath = context.getImagePath("temp")
                when (val transformed = rotateAndScaleDown(tempPath, getMinDimensionFor(document.id))) {
                    is BitmapTransformation.Success -> {
                        // Saved under the document id, so a later capture for the same id
                        // overwrites this file. Quality 100 keeps JPEG loss to a minimum.
                        val path = context.getImagePath(document.id)
                        FileOutputStream(path).use {
                            transformed.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                        // Only this external-camera path records a media-obtained analytics event.
                        track(
                            DocumentUploadEvent(
                                MediaObtained(MediaSource.NATIVE_CAMERA.id),
                                docPageAnalyticsData = docPage.toDocPageAnalyticsData()
                            )
                        )
                        // Source and processed paths are the same file here, unlike the picker and
                        // in-app paths.
                        navigation.navigateTo(
                            DocumentPreviewFragment.destination(
                                DocPageStep(docPage, group, path, path)
                            )
                        )
                    }
                    else ->
                        navigation.navigateTo(
                            BaseErrorFragment.destination(
                                MediaVerificationError.OTHER.toErrorScreenData(requireContext())
                            )
                        )
                }

            }
        }

    override val flipHorizontally: Boolean get() = false

    /**
     * Lets the user pick either an image or a PDF. A null URI, as on cancel, is ignored.
     */
    override val itemPickResultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(GetContentForMimeTypes().apply {
            mimeTypes = arrayOf("image/*", "application/pdf")
        }) { uri ->
            uri ?: return@registerForActivityResult
            // Copying, rendering and compressing run on the IO dispatcher. A failed copy, or a
            // missing context, ends the job silently without showing an error.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                val documentCachePath: File = this@DocumentCameraFragment.copyContentToCache(uri)
                    ?: return@launch
                val context = context ?: return@launch
                val pdfTransformation = context.tryConvertPdfToImage(
                    documentCachePath,
                    getMinDimensionFor(document.id)
                )
                // When showErrorIfFailure reports a failure by returning true, the job stops
                // there.
                if (showErrorIfFailure(pdfTransformation)) return@launch
                // A successful PDF render supplies the page image. Any other non-failing result
                // falls back to the cached copy of the picked file.
                val candidateTmpPath = if (pdfTransformation is PdfToImageTransformation.Success) {
                    pdfTransformation.imagePath
                } else {
                    documentCachePath.path
                }

                val rotationResult = rotateAndScaleDown(
                    candidateTmpPath,
                    getMinDimensionFor(document.id)
                )
                if (showErrorIfFailure(rotationResult)) return@launch

                val path = context.getImagePath(
                    document.id
                )
                // The cast depends on showErrorIfFailure having returned true for every
                // non-Success rotation result above.
                FileOutputStream(path).use {
                    (rotationResult as BitmapTransformation.Success).bitmap.compress(
                        Bitmap.CompressFormat.JPEG, 100, it
                    )
                }

                // Navigation has to happen on the main thread, so it switches back from IO.
                withContext(Dispatchers.Main) {
                    navigation.navigateTo(
                        DocumentPreviewFragment.destination(
                            DocPageStep(docPage, group, candidateTmpPath, path)
                        )
                    )
                }
            }
        }

    /**
     * Called when the in-app camera has saved a photo. The view check comes first because
     * viewLifecycleOwner throws when there is no view, which can happen once the screen is gone.
     */
    override fun onImageSaved(file: File) {
        if (view != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                context?.let { context ->
                    val absolutePath = file.absolutePath
                    // Same scale-and-save step as the other sources. The raw capture path is kept
                    // as the source path for the preview.
                    when (val transformed =
                        rotateAndScaleDown(absolutePath, getMinDimensionFor(document.id))) {
                        is BitmapTransformation.Success -> {
                            val path = context.getImagePath(document.id)
                            FileOutputStream(path).use {
                                transformed.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                            }
                            val docPageStep = DocPageStep(docPage, group, absolutePath, path)
                            withContext(Dispatchers.Main) {
                                // Unlike the other two sources, this call passes true as the
                                // preview destination's second argument.
                                navigation.navigateTo(
                                    DocumentPreviewFragment.destination(docPageStep, true)
                                )
                            }
                        }
                        else ->
                            withContext(Dispatchers.Main) {
                                // Any non-Success transformation is shown as the generic media
                                // error.
                                navigation.navigateTo(
                                    BaseErrorFragment.destination(
                                        MediaVerificationError.OTHER.toErrorScreenData(requireContext())
                                    )
                                )
                            }
                    }
                }
            }
        }
    }

    /**
     * The button is re-enabled on the main thread, since the callback's thread is not guaranteed.
     * The capture then falls back to an external camera app.
     */
    override fun onImageCaptureException(exc: ImageCaptureException) {
        if (view != null) {
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                binding.ivActionCaptureImage.isEnabled = true
            }
            takePhotoWithOtherApp()
        }
    }

    /**
     * If the camera use cases cannot be bound, the external camera app is used instead.
     */
    override fun onUseCaseBindingFailed(exc: Exception) {
        takePhotoWithOtherApp()
    }

    /**
     * A denial that is not permanent is routed to the rationale handling.
     */
    override fun onPermissionDenied(vararg permission: String) {
        onPermissionRationaleShown()
    }

    /**
     * A permanent denial opens the info screen for that specific permission.
     */
    override fun onPermissionPermanentlyDenied(permission: String) {
        navigation.navigateTo(PermissionDenialInfoFragment.destination(permission))
    }

    /**
     * With neither a front nor a back camera there is no capture fallback, so a hardware error
     * screen with a retry label is shown.
     */
    override fun onFrontBackCamerasNotFound() {
        navigation.navigateTo(
            BaseErrorFragment.destination(
                prepareMediaErrorScreenData(
                    title = getString(R.string.metamap_hardware_error_heading),
                    subtitle = getString(R.string.metamap_hardware_error_desc),
                    primaryButtonLabel = getString(R.string.metamap_label_try_again)
                )
            )
        )
    }
}
