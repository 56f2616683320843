/*
 * Uploads one document page. onCreate starts the upload in the view model only on first creation.
 * onViewCreated shows the page image with a spinner and collects the view model's state. The first
 * Success or Error sets verdictHandled, which is saved across recreation; after that the collector
 * ignores further states and a new view goes back at once. On success, the document is registered
 * for the consent step, and the type and page number decide between the hint for another page and
 * the flow's next step.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDocumentUploadBinding
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import com.bravirex.sdk_components.feature.document.viewmodel.DocUploadVm
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.widget.toolbar.MetamapToolbar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Uploads one document page and waits for the server's verdict. Then it asks for the next page
 * (the back side, or the next page of a custom document) or ends the step; an error opens the
 * error screen.
 */
internal class DocumentUploadFragment : BaseVerificationFragment(R.layout.metamap_fragment_document_upload) {

    companion object {
        private const val ARG_DOC_PAGE_STEP = "ARG_DOC_PAGE_STEP"
        /**
         * This key keeps verdictHandled across recreation, read in onCreate and written in
         * onSaveInstanceState.
         */
        private const val STATE_VERDICT_HANDLED = "STATE_VERDICT_HANDLED"

        fun destination(docPageStep: DocPageStep<*>) = MetamapDestination(
            R.id.toDocumentUpload,
            bundleOf(ARG_DOC_PAGE_STEP to docPageStep)
        )
    }

    override val screenName: String = "documentUpload"

    private val binding by viewBinding(MetamapFragmentDocumentUploadBinding::bind)
    private val docUploadVm: DocUploadVm by viewModel()

    /**
     * The step is read lazily, the same way as on the preview screen, so onCreate can use it right
     * after super.
     */
    private val docPageStep: DocPageStep<*> by lazy {
        requireArguments().getParcelable<Parcelable>(ARG_DOC_PAGE_STEP) as DocPageStep<*>
    }

    /**
     * Set once the verdict led elsewhere: coming back here goes straight back to the preview, so
     * a verdict is never acted on twice.
     */
    private var verdictHandled = false

    override fun configureToolbar(toolbar: MetamapToolbar) {
        toolbar.changeTheme(MetamapToolbar.Theme.NONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives a recreation, so the upload starts once per screen.
        if (savedInstanceState == null) {
            docUploadVm.startUpload(docPageStep)
        } else {
            verdictHandled = savedInstanceState.getBoolean(STATE_VERDICT_HANDLED)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (verdictHandled) {
            navigation.back()
            return
        }
        with(binding) {
            // The overlays are always hidden here, whatever the capture mode was.
            showDocumentFrame(dcoOverlay, dcoOverlayBrazilianDL, docPageStep.docPage.document, false)
            viewLifecycleOwner.showImage(ivDocumentUpload, docPageStep.filePath)
            // The spinner shows at once, before the first state arrives.
            pbProgress.isVisible = true
        }
        viewLifecycleOwner.lifecycleScope.launch {
            docUploadVm.state.collect { state ->
                if (verdictHandled) return@collect
                when (state) {
                    is DocUploadVm.State.Loading -> binding.pbProgress.isVisible = true
                    is DocUploadVm.State.Success -> {
                        // The flag is set before navigating, so states that arrive later,
                        // including on a new view, are ignored.
                        verdictHandled = true
                        onPageAccepted()
                    }
                    is DocUploadVm.State.Error -> {
                        // An error is also a verdict, so coming back from the error screen goes
                        // back to the preview, where the user can take the photo again or send it.
                        verdictHandled = true
                        navigation.navigateTo(
                            BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext()))
                        )
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_VERDICT_HANDLED, verdictHandled)
    }

    private fun onPageAccepted() {
        val docPage = docPageStep.docPage
        val document = docPage.document
        // Each accepted page registers its document with the view model for the later consent
        // step, so a multi-page document is registered once per page.
        docUploadVm.addDocumentsToDocumentConsentRuntimeRepo(document)
        // For a custom document with 3 pages: on page 2, 2 < 3 opens the hint for page 3, and on
        // page 3 the step ends. For other documents, only the front side of a two-sided document
        // leads on, to page + 1.
        val hasNextPage = if (document is CustomDoc) {
            docPage.page < document.pages
        } else {
            document.bothSidesNeeded && docPage.isFrontSide
        }
        if (hasNextPage) {
            // Only custom documents can be skipped, and that flag is carried to the next page's
            // hint.
            val skippable = document is CustomDoc && document.skippable
            navigation.navigateTo(
                DocumentHintFragment.destination(DocPage(document, docPage.page + 1), docPageStep.group, skippable)
            )
        } else {
            // That was the last page, so the flow leaves the document step.
            navigation.openNextStep()
        }
    }
}
