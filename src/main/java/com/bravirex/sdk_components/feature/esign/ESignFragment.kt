/*
 * Shows one document of the e-sign step, chosen by the index argument. It takes the documents list
 * and ESignViewModel from the parent ESignHostFragment, so it must be placed there. One coroutine
 * asks the view model for the document file in the cache directory and renders every PDF page to a
 * screen-wide bitmap on Dispatchers.IO. Only then are next, sign and open-PDF enabled. A second
 * coroutine follows the shared view model state to show progress and lock the name field.
 */
package com.bravirex.sdk_components.feature.esign

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentESignBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One e-sign document inside ESignHostFragment: downloads the PDF, shows its pages in a zoomable
 * list, and moves to the next document or, on the last one, takes the full name and signs.
 */
internal class ESignFragment : Fragment(R.layout.metamap_fragment_e_sign) {

    private val binding by viewBinding(MetamapFragmentESignBinding::bind)

    /**
     * Casts the parent; this throws if the fragment sits anywhere other than inside
     * ESignHostFragment.
     */
    private val host: ESignHostFragment get() = requireParentFragment() as ESignHostFragment

    /**
     * Position in host.documents; getInt gives 0 if the key is missing.
     */
    private val index: Int by lazy { requireArguments().getInt(ARG_INDEX) }

    /**
     * Set only after a successful download; while it is null, sign stays disabled and open-PDF
     * does nothing.
     */
    private var pdfFile: File? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val documents = host.documents
        // An index past the end of the list returns with nothing bound and no listeners set.
        val document = documents.getOrNull(index) ?: return
        val isLast = index == documents.lastIndex
        val eSignVm = host.eSignVm
        with(binding) {
            tvTitle.text = document.name
            // Shows a 1-based position, e.g. index 1 of three documents reads as 2 of 3.
            tvMessage.text = getString(R.string.metamap_steps_esign_document_count, index + 1, documents.size)
            // Only the last document carries the name field and sign button; the others show next
            // instead.
            clMoveToNextContainer.isVisible = !isLast
            clSignatureContainer.isVisible = isLast
            // All actions start disabled until the PDF is ready.
            btnNext.isEnabled = false
            btnSign.isEnabled = false
            tvOpenPDF.isEnabled = false
            rvPdf.layoutManager = LinearLayoutManager(requireContext())

            etName.doAfterTextChanged { updateSignEnabled() }
            btnNext.setOnClickListener {
                track(UserActionEvent(Clicked(), host.screenName, "nextButton"))
                eSignVm.markRead(document.id)
                // Next marks this document read, then the host replaces this fragment with the one
                // for the following index.
                host.showDocument(index + 1)
            }
            btnSign.setOnClickListener {
                track(UserActionEvent(Clicked(), host.screenName, "signButton"))
                eSignVm.markRead(document.id)
                eSignVm.sign(etName.text.toString().trim())
            }
            tvOpenPDF.setOnClickListener { pdfFile?.let { openExternally(it) } }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            binding.pbPdfLoading.isVisible = true
            val file = eSignVm.documentFile(document.id, document.url, requireContext().cacheDir)
            val pages = file?.let {
                // Pages are rendered at the screen width in pixels, so the bitmaps match the list
                // width.
                val width = resources.displayMetrics.widthPixels
                // A PDF the renderer cannot show stays readable through tvOpenPDF.
                withContext(Dispatchers.IO) { runCatching { renderPages(it, width) }.getOrDefault(emptyList()) }
            }
            binding.pbPdfLoading.isVisible = false
            // Only a null file leads to the error screen; a rendering failure yields an empty list
            // and continues below.
            if (pages == null) {
                host.showError(MediaVerificationError.NO_INTERNET_CONNECTION)
                return@launch
            }
            // Set before updateSignEnabled(), which reads it.
            pdfFile = file
            binding.rvPdf.adapter = ESignPdfPageAdapter(pages)
            binding.btnNext.isEnabled = true
            binding.tvOpenPDF.isEnabled = true
            updateSignEnabled()
        }
        // Shares the host's view model, so progress from sign() shows on this fragment too.
        viewLifecycleOwner.lifecycleScope.launch {
            eSignVm.state.collect { state ->
                val inProgress = state == ESignViewModel.State.Progress
                binding.pbProgress.isVisible = inProgress
                binding.etName.isEnabled = !inProgress
                updateSignEnabled()
            }
        }
    }

    /**
     * Sign needs a loaded file, a non-blank name and no request in progress; this is re-checked on
     * text changes, on load completion and on every state change.
     */
    private fun updateSignEnabled() {
        binding.btnSign.isEnabled = pdfFile != null && binding.etName.text.isNotBlank() &&
            host.eSignVm.state.value != ESignViewModel.State.Progress
    }

    /**
     * The page and the renderer are closed in finally blocks, so they are released even when one
     * page fails; the exception then reaches runCatching in the caller.
     */
    private fun renderPages(file: File, width: Int): List<Bitmap> {
        val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        try {
            return (0 until renderer.pageCount).map { pageIndex ->
                val page = renderer.openPage(pageIndex)
                try {
                    // Height keeps the page's aspect ratio: a 612×792 page at width 1080 gives
                    // 1080*792/612 = 1397 after integer division. The white fill gives the page a
                    // background, since a new ARGB_8888 bitmap starts transparent.
                    Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888).apply {
                        eraseColor(Color.WHITE)
                        page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                } finally {
                    page.close()
                }
            }
        } finally {
            renderer.close()
        }
    }

    private fun openExternally(file: File) {
        val context = requireContext()
        // The authority is the app's package name plus the suffix; getUriForFile only succeeds if
        // a FileProvider with that authority is declared in the manifest.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}$FILE_PROVIDER_SUFFIX", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.metamap_steps_esign_no_pdf_app, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val ARG_INDEX = "ARG_INDEX"
        private const val FILE_PROVIDER_SUFFIX = ".metamap.fileprovider"

        /**
         * Only the index is passed; the document itself is looked up in the host.
         */
        fun newInstance(index: Int) = ESignFragment().apply { arguments = bundleOf(ARG_INDEX to index) }
    }
}
