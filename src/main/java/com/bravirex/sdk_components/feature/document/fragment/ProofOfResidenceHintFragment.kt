/*
 * Shows a hint screen before a proof-of-residence document is captured. The title comes from the
 * document's porType, the subtitle from its country and optional region, and a second hint depends
 * on the type; a bold date three months before today follows the validity label. A DocPage and
 * group arrive through the arguments built by destination. The primary button passes them to the
 * camera screen. Unless the verification flow denies gallery uploads, the secondary button opens a
 * picker for images or PDFs. A picked file is copied to cache, turned into an image if it is a
 * PDF, rotated and scaled, saved as a JPEG under the document id, and then the preview screen
 * opens.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentPorHintBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.PorType
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.BitmapTransformation
import com.bravirex.sdk_components.core.utils.GetContentForMimeTypes
import com.bravirex.sdk_components.core.utils.ImagePicker
import com.bravirex.sdk_components.core.utils.PdfToImageTransformation
import com.bravirex.sdk_components.core.utils.copyContentToCache
import com.bravirex.sdk_components.core.utils.getImagePath
import com.bravirex.sdk_components.core.utils.getMinDimensionFor
import com.bravirex.sdk_components.core.utils.loadImageResource
import com.bravirex.sdk_components.core.utils.pickImage
import com.bravirex.sdk_components.core.utils.rotateAndScaleDown
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.tryConvertPdfToImage
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.feature_data.document.domain.model.DocPageStep
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ProofOfResidenceHintFragment : BaseVerificationFragment(R.layout.metamap_fragment_por_hint), ImagePicker {

    private val binding: MetamapFragmentPorHintBinding by viewBinding()

    override val screenName: String = "proofOfResidencyHint"

    /**
     * Both lazy arguments read what destination put in the bundle; the !! throws if the fragment
     * was created without ARG_DOC_PAGE.
     */
    private val docPage: DocPage<ProofOfResidency> by lazy { requireArguments().getParcelable(ARG_DOC_PAGE)!! }

    private val group: Int by lazy { requireArguments().getInt(ARG_DOCUMENT_GROUP) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val doc = docPage.document
        // porType and country are asserted non-null here and below, so a document missing either
        // crashes when the view is created.
        binding.tvTitle.text = requireContext().getString(doc.porType!!.titleRes)
        // A null or blank region gives just the country name; a region gives "Country, Region",
        // for example a name plus region "North" gives "Name, North".
        binding.tvSubtitle.text = if (doc.region.isNullOrBlank()) {
            "%s".format(doc.country!!.name)
        } else {
            "%s, %s".format(doc.country!!.name, doc.region)
        }

        binding.ivMain.loadImageResource(R.drawable.metamap_ic_proof_noborder)
        // Any porType other than utility bill or bank statement leaves the second hint empty.
        binding.tvSecondHint.text = when (doc.porType) {
            PorType.UTILITY_BILL -> getString(R.string.metamap_select_por_second_hint_utility_bill)
            PorType.BANK_STATEMENT -> getString(R.string.metamap_select_por_second_hint_bank_statement)
            else -> ""
        }
        setUpValidityHint()

        binding.btnActionPrimary.text = requireContext().getString(R.string.metamap_label_take_photo)
        binding.btnActionPrimary.setSingleClickListener {
            track(UserActionEvent(Clicked(), screenName, "primaryButton"))
            navigation.navigateTo(DocumentCameraFragment.destination(docPage, group))
        }

        setUpSecondaryAction()
        binding.btnActionSecondary.text = requireContext().getString(R.string.metamap_label_attach_file)
    }

    private fun setUpSecondaryAction() = with(binding.btnActionSecondary) {
        // When gallery uploads are denied, the button is hidden and gets no click listener, so
        // pickImage can only run from the visible branch.
        if (verificationFlow.denyUploadsFromMobileGallery) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "pickFromGalleryButton"))
                pickImage()
            }
        }
    }

    private fun setUpValidityHint() {
        val validityLabel = getString(R.string.metamap_label_por_document_validity)
        // The bold span starts at the label's length, so it covers the joining space and the date
        // but not the label; with a 10-character label it runs from index 10 to the end.
        val spannable = SpannableString("$validityLabel ${getValidityDate()}").apply {
            setSpan(
                StyleSpan(Typeface.BOLD), validityLabel.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvValidityHint.text = spannable
    }

    /**
     * Adds MONTHS_TO_BE_VALID to the current calendar, so the date is three months back, and
     * Calendar rolls the year back when that crosses January; the month name is abbreviated in the
     * default locale.
     */
    private fun getValidityDate(): String? {
        return SimpleDateFormat(VALIDITY_DATE_FORMAT, Locale.getDefault()).let { format ->
            with(Calendar.getInstance()) {
                add(Calendar.MONTH, MONTHS_TO_BE_VALID)
                format.format(time)
            }
        }
    }

    /**
     * Registered in a property initializer so the launcher exists before the fragment starts,
     * which registerForActivityResult requires; a null uri from a cancelled pick does nothing.
     */
    override val itemPickResultLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        GetContentForMimeTypes().apply {
            mimeTypes = arrayOf("image/*", "application/pdf")
        }
    ) { uri ->
        if (uri != null) {
            // The work runs on IO in the view's lifecycle scope, so it is cancelled if the view is
            // destroyed while the file is being processed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // If copying to cache returns null, processing stops here without an error shown.
                copyContentToCache(uri)?.let { pickedFile ->
                    val minDimension: Int = getMinDimensionFor(docPage.document.id)
                    val pdfTransformationResult = requireContext().tryConvertPdfToImage(pickedFile, minDimension)
                    // Processing continues only when showErrorIfFailure returns false for the PDF
                    // conversion result.
                    val useDocumentPreviewImage = !showErrorIfFailure(pdfTransformationResult)
                    if (useDocumentPreviewImage) {

                        // A successful PDF conversion supplies its rendered image; any other
                        // result falls back to the cached file itself.
                        val previewPath = when (pdfTransformationResult) {
                            is PdfToImageTransformation.Success -> pdfTransformationResult.imagePath
                            else -> pickedFile.path
                        }
                        val scaleAndRotateResult = rotateAndScaleDown(previewPath, minDimension)

                        // The same check gates the write below, which is what lets the result be
                        // cast to BitmapTransformation.Success there.
                        val isScaledSuccessful = !showErrorIfFailure(scaleAndRotateResult)
                        if (isScaledSuccessful) {
                            val filePath = requireContext().getImagePath(docPage.document.id)
                            // Overwrites the file at the document-id path with the scaled bitmap
                            // as a JPEG at quality 100.
                            FileOutputStream(filePath).use { output ->
                                (scaleAndRotateResult as BitmapTransformation.Success).bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                            }

                            // The step keeps both the unscaled preview path and the written JPEG
                            // path.
                            val pageStep = DocPageStep(docPage, group, previewPath, filePath)

                            // Navigation must run on the main thread, so it is switched back from
                            // the IO dispatcher.
                            withContext(Dispatchers.Main) {
                                navigation.navigateTo(DocumentPreviewFragment.destination(pageStep))
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"

        private const val VALIDITY_DATE_FORMAT = "d MMM, yyyy"
        /**
         * Negative, so the validity date shown is in the past rather than the future.
         */
        private const val MONTHS_TO_BE_VALID = -3

        /**
         * Builds the route whose bundle supplies the docPage and group that the lazy properties
         * read back.
         */
        @JvmStatic
        fun destination(docPage: DocPage<ProofOfResidency>, group: Int): MetamapDestination =
            MetamapDestination(R.id.toProofOfResidencyHint,
                    args = bundleOf(
                        ARG_DOC_PAGE to docPage,
                        ARG_DOCUMENT_GROUP to group
                    )
            )
    }
}
