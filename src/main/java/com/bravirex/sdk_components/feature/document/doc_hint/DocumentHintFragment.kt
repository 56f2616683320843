/*
 * Reads a document page, its group and a skip flag from the arguments and fills the hint screen; a
 * proof of residency is instead handed straight to the residence-type choice. The take-photo
 * button opens the document camera. The attach button, hidden when the flow denies gallery
 * uploads, opens a content picker; the picked file is turned into a stored JPEG on the IO
 * dispatcher and shown in the preview screen. Sample art is downloaded from the custom document's
 * hint URLs or taken from built-in drawables.
 */
package com.bravirex.sdk_components.feature.document.doc_hint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDocumentHintBinding
import com.bravirex.sdk_components.analytics.events.document.DocumentUploadEvent
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.MediaObtained
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.isBrazilianDrivingLicence
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.MediaSource
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.GetContentForMimeTypes
import com.bravirex.sdk_components.core.utils.ImagePicker
import com.bravirex.sdk_components.core.utils.PdfToImageTransformation
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.getImagePath
import com.bravirex.sdk_components.core.utils.getMinDimensionFor
import com.bravirex.sdk_components.core.utils.pickImage
import com.bravirex.sdk_components.core.utils.rotateAndScaleDown
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.tryConvertPdfToImage
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.analyticsMapper.toDocPageAnalyticsData
import com.bravirex.sdk_components.feature.document.fragment.DocumentCameraFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentPreviewFragment
import com.bravirex.sdk_components.feature.document.fragment.SelectPorTypeFragment
import com.bravirex.sdk_components.feature.document.fragment.countryWithRegion
import com.bravirex.sdk_components.feature.document.fragment.getDocTitle
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows how to photograph one page of a document, then opens the camera or the gallery (image or
 * PDF), or skips a skippable document.
 */
internal class DocumentHintFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_document_hint), ImagePicker {

    companion object {
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOC_GROUP = "ARG_DOC_GROUP"
        private const val ARG_SKIPPABLE = "ARG_SKIPPABLE"

        /**
         * docPage must be Parcelable to go into bundleOf. group is passed on unchanged to the
         * camera, type-choice and preview steps.
         */
        fun destination(docPage: DocPage<*>, group: Int, skippable: Boolean) = MetamapDestination(
            R.id.toDocumentHint,
            bundleOf(ARG_DOC_PAGE to docPage, ARG_DOC_GROUP to group, ARG_SKIPPABLE to skippable)
        )
    }

    override val screenName: String = "documentHint"

    private val binding by viewBinding(MetamapFragmentDocumentHintBinding::bind)

    private val docPage: DocPage<*> by lazy {
        // Read as a plain Parcelable and cast to DocPage<*>; any other object under this key
        // throws ClassCastException.
        requireArguments().getParcelable<Parcelable>(ARG_DOC_PAGE) as DocPage<*>
    }
    private val group: Int by lazy { requireArguments().getInt(ARG_DOC_GROUP) }
    private val skippable: Boolean by lazy { requireArguments().getBoolean(ARG_SKIPPABLE) }

    /**
     * A proof of residence is passed on to its type choice; coming back to this screen from there
     * goes back once more, so this screen is never shown for it.
     */
    private var forwarded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val document = docPage.document
        if (document is ProofOfResidency) {
            // The field lives on the fragment instance, which a back stack entry keeps while only
            // its view is destroyed, so a return from the type choice sees it set to true.
            if (forwarded) {
                navigation.back()
            } else {
                forwarded = true
                @Suppress("UNCHECKED_CAST")
                navigation.navigateTo(
                    SelectPorTypeFragment.destination(docPage as DocPage<ProofOfResidency>, group)
                )
            }
            return
        }

        with(binding) {
            tvTitleDocumentHint.text = getDocTitle(requireContext(), document)
            tvTitleCountryDocumentHint.text = document.countryWithRegion()
            // The side label shows only for two-sided documents and never for a Brazilian driving
            // licence, whose built-in sample is the same for both sides.
            tvDocSide.isVisible = document.bothSidesNeeded && !document.isBrazilianDrivingLicence()
            tvDocSide.setText(
                if (docPage.isFrontSide) R.string.metamap_label_front_side else R.string.metamap_label_back_side
            )
            // A custom document's own description is used when present; a null one falls back to
            // the generic hint text.
            tvDescDocumentHint.text = (document as? CustomDoc)?.description
                ?: getString(R.string.metamap_docs_hint_description)
            pbProgressUpload.isVisible = false
            showSampleImage()

            btnActionPrimary.setText(R.string.metamap_label_take_photo)
            btnActionPrimary.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "takePhotoButton"))
                navigation.navigateTo(DocumentCameraFragment.destination(docPage, group))
            }
            btnActionSecondary.setText(R.string.metamap_label_attach_file)
            // The button is hidden, not disabled, when the flow denies uploads from the gallery.
            btnActionSecondary.isVisible = !verificationFlow.denyUploadsFromMobileGallery
            btnActionSecondary.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "pickFromGalleryButton"))
                pickImage()
            }
            utvSkip.isVisible = skippable
            utvSkip.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                // Skipping moves to the next step without producing a page.
                navigation.openNextStep()
            }
        }
    }

    /**
     * A custom document shows the sample the merchant uploaded for this page (front, then back);
     * every other document, or a sample that cannot be loaded, shows the built-in art.
     */
    private fun showSampleImage() {
        val document = docPage.document
        // Index 0 is the front sample and index 1 the back. A shorter list, or a document that is
        // not custom, gives null and the built-in art.
        val url = (document as? CustomDoc)?.hintImages?.getOrNull(if (docPage.isFrontSide) 0 else 1)
        if (url == null) {
            binding.pbProgressPhoto.isVisible = false
            binding.ivDocumentImage.setImageResource(builtInSample())
            return
        }
        binding.pbProgressPhoto.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            // Download and decoding run on IO. Any exception, and a stream that BitmapFactory
            // cannot decode (null), both lead to the built-in art.
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            // This block runs in the view lifecycle scope, so it is cancelled with the view and
            // does not resume into a destroyed binding.
            binding.pbProgressPhoto.isVisible = false
            if (bitmap != null) {
                binding.ivDocumentImage.setImageBitmap(bitmap)
            } else {
                binding.ivDocumentImage.setImageResource(builtInSample())
            }
        }
    }

    @DrawableRes
    private fun builtInSample(): Int {
        val document = docPage.document
        // Order matters: a Brazilian licence is matched before the side is checked, so both of its
        // sides get the same art, and a passport likewise ignores the side.
        return when {
            document.isBrazilianDrivingLicence() -> R.drawable.metamap_ic_dl_br_camera
            document is Passport -> R.drawable.metamap_ic_passport_camera
            docPage.isFrontSide -> R.drawable.metamap_ic_dl_camera
            else -> R.drawable.metamap_ic_dl_camera_back
        }
    }

    override val itemPickResultLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        GetContentForMimeTypes().apply {
            // Images and PDFs; a PDF's first page is rendered to an image.
            mimeTypes = arrayOf("image/*", "application/pdf")
        }
    ) { uri ->
        uri ?: return@registerForActivityResult
        // A cancelled picker returns a null uri and leaves the screen unchanged; otherwise the
        // upload bar shows while the file is prepared.
        binding.pbProgressUpload.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            val pageStep = withContext(Dispatchers.IO) { preparePickedFile(uri) }
            binding.pbProgressUpload.isVisible = false
            // Only a prepared step navigates; on null the bar is hidden and the screen stays as it
            // is.
            pageStep?.let { navigation.navigateTo(DocumentPreviewFragment.destination(it)) }
        }
    }

    /**
     * Copies the picked file, renders a PDF, then rotates, scales and stores the image under the
     * document's id. Null when a step failed (its error screen is then shown).
     */
    private suspend fun preparePickedFile(uri: Uri): DocPageStep<*>? {
        // Returns null early when the copy fails or the fragment has lost its context, for example
        // after being detached during the IO work.
        val file = copyContentToCache(uri) ?: return null
        val context = context ?: return null
        // The minimum dimension depends on the document id and is used both to render a PDF and to
        // scale the image down.
        val minDimension = getMinDimensionFor(docPage.document.id)
        val pdfTransformation = context.tryConvertPdfToImage(file, minDimension)
        if (showErrorIfFailure(pdfTransformation)) return null
        // A result that is neither a failure nor Success, as for a plain image, leaves the copied
        // file as the preview source.
        val previewPath = if (pdfTransformation is PdfToImageTransformation.Success) {
            pdfTransformation.imagePath
        } else {
            file.path
        }
        val rotation = rotateAndScaleDown(previewPath, minDimension)
        if (showErrorIfFailure(rotation)) return null
        // The processed bitmap is compressed as JPEG at quality 100 into the path derived from the
        // document id, while previewPath still points at the unprocessed source.
        val path = context.getImagePath(docPage.document.id)
        FileOutputStream(path).use {
            (rotation as BitmapTransformation.Success).bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // The gallery source is tracked only after the file is stored, so a failed pick sends no
        // event.
        track(
            DocumentUploadEvent(
                MediaObtained(MediaSource.GALLERY.id),
                docPageAnalyticsData = docPage.toDocPageAnalyticsData()
            )
        )
        // The step carries both paths: the source used for preview and the stored JPEG.
        return DocPageStep(docPage, group, previewPath, path)
    }
}
