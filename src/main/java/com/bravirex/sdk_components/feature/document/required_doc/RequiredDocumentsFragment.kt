/*
 * Builds the start screen of the document part of the flow. It takes the inherited verification
 * flow's steps and keeps the document steps that accept at least one document. Each of those
 * becomes one list row: the icon comes from its first accepted document, and the text joins all
 * accepted document titles with the localized "or" string. The rows go into a vertical
 * RecyclerView through DocumentListAdapter, and the start button logs a click event before
 * navigation opens the document verification step.
 */
package com.bravirex.sdk_components.feature.document.required_doc

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentRequiredDocumentBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.fragment.DocumentListAdapter
import com.bravirex.sdk_components.feature.document.fragment.DocumentListItem
import com.bravirex.sdk_components.feature.document.fragment.getDocRoundIcon
import com.bravirex.sdk_components.feature.document.fragment.getDocTitle

/**
 * Lists the flow's document steps, one row per step with the documents it accepts, before the
 * first of them starts.
 */
internal class RequiredDocumentsFragment : BaseVerificationFragment(R.layout.metamap_fragment_required_document) {

    companion object {
        /**
         * Carries an empty Bundle, since the screen reads what it shows from the inherited flow
         * rather than from arguments.
         */
        fun destination() = MetamapDestination(R.id.toRequiredDocuments, Bundle())
    }

    override val screenName: String = "requiredDocuments"

    private val binding by viewBinding(MetamapFragmentRequiredDocumentBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once and reused for every row; a step accepting two documents yields one row whose
        // text is the first title, this separator, then the second title.
        val separator = getString(R.string.metamap_docs_or)
        // Steps with no accepted documents are dropped first, which also keeps first() below from
        // throwing NoSuchElementException.
        val items = verificationFlow.verificationSteps
            .filterIsInstance<DocumentVerificationStep>()
            .filter { it.acceptableDocuments.isNotEmpty() }
            .map { step ->
                DocumentListItem(
                    getDocRoundIcon(step.acceptableDocuments.first()),
                    step.acceptableDocuments.joinToString(separator) { getDocTitle(requireContext(), it) }
                )
            }
        with(binding) {
            rvRecycler.layoutManager = LinearLayoutManager(requireContext())
            rvRecycler.adapter = DocumentListAdapter(items)
            btnActionPrimary.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "startButton"))
                navigation.openDocumentVerificationStep()
            }
        }
    }
}
