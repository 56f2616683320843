/*
 * A full-screen preview of one captured document page. The page step, which holds the page and the
 * image path, and the framed flag arrive as arguments. The screen redraws the capture frame when
 * framed and decodes the image off the main thread. Retry deletes the image file and goes back to
 * capture. Upload opens the upload screen with the same step, which goes back here once its
 * verdict is handled. showImage is shared with the upload screen.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDocumentPreviewBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.AppFileManager
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the page image that will be uploaded; the user retakes it or sends it.
 */
internal class DocumentPreviewFragment : BaseVerificationFragment(R.layout.metamap_fragment_document_preview) {

    companion object {
        /**
         * The same step object read from this key is passed on unchanged to
         * DocumentUploadFragment.
         */
        private const val ARG_DOC_PAGE_STEP = "ARG_DOC_PAGE_STEP"
        private const val ARG_FRAMED = "ARG_FRAMED"

        /**
         * framed: the photo was taken with the in-app camera, inside the document frame, which the
         * preview then shows again.
         */
        fun destination(docPageStep: DocPageStep<*>, framed: Boolean = false) = MetamapDestination(
            R.id.toDocumentPreview,
            bundleOf(ARG_DOC_PAGE_STEP to docPageStep, ARG_FRAMED to framed)
        )
    }

    override val screenName: String = "documentPreview"

    private val binding by viewBinding(MetamapFragmentDocumentPreviewBinding::bind)

    /**
     * The step is read lazily, on first use, and a value that is not a DocPageStep fails the cast.
     */
    private val docPageStep: DocPageStep<*> by lazy {
        requireArguments().getParcelable<Parcelable>(ARG_DOC_PAGE_STEP) as DocPageStep<*>
    }

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // For example, framed true with a Brazilian driving licence shows only the licence
            // overlay, while framed false hides both overlays.
            showDocumentFrame(
                dcoOverlay,
                dcoOverlayBrazilianDL,
                docPageStep.docPage.document,
                requireArguments().getBoolean(ARG_FRAMED)
            )
            viewLifecycleOwner.showImage(ivMain, docPageStep.filePath)
            ivRetryCTA.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "retryButton"))
                // The discarded image file is deleted before going back to take the photo again.
                AppFileManager.removeFile(docPageStep.filePath)
                navigation.back()
            }
            ivUploadCTA.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "uploadButton"))
                // The upload screen is opened on top of this one, which stays on the back stack
                // below it.
                navigation.navigateTo(DocumentUploadFragment.destination(docPageStep))
            }
        }
    }
}

/**
 * Decodes the image file off the main thread and shows it in [imageView].
 */
internal fun LifecycleOwner.showImage(imageView: ImageView, path: String) {
    // The decode runs in the owner's lifecycle scope, so it is dropped if the owner is destroyed.
    // Callers pass viewLifecycleOwner, so the job lives no longer than the ImageView's view.
    lifecycleScope.launch {
        // decodeFile returns null for a missing or unreadable file, and setting a null bitmap
        // leaves the view empty.
        val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
        imageView.setImageBitmap(bitmap)
    }
}
