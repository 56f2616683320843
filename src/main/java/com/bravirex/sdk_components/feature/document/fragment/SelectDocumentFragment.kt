/*
 * Builds the document choice from the step argument and the ordered country list. The chosen
 * country is kept in the saved state, and render rebuilds the document rows and adapter whenever
 * the country changes. A national id is split into one entry per server subtype for that country.
 * Picking a document stamps the country on it and clears its region. It then opens region
 * selection, proof-of-residency type selection, or the capture hint for page 1.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelectDocumentBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.Selected
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import org.koin.android.ext.android.inject

/**
 * Lets the user choose the issuing country and one of the step's acceptable documents. A national
 * id is offered once per document subtype of the chosen country when the server's country list
 * names subtypes.
 */
internal class SelectDocumentFragment : BaseVerificationFragment(R.layout.metamap_fragment_select_document) {

    companion object {
        private const val ARG_STEP = "ARG_STEP"
        private const val STATE_COUNTRY = "STATE_COUNTRY"

        fun destination(step: DocumentVerificationStep) = MetamapDestination(
            R.id.toSelectDocument,
            bundleOf(ARG_STEP to step)
        )
    }

    override val screenName: String = "selectDocument"

    private val binding by viewBinding(MetamapFragmentSelectDocumentBinding::bind)
    private val countriesRepo: CountriesRepo by inject()
    private val prefetchDataHolder: PrefetchDataHolder by inject()

    private val step: DocumentVerificationStep by lazy {
        requireArguments().getParcelable<Parcelable>(ARG_STEP) as DocumentVerificationStep
    }

    /**
     * The country list is computed once per fragment instance, on first use, and its order is also
     * the order in the picker dialog.
     */
    private val countries: List<Country> by lazy { documentCountries(countriesRepo) }
    /**
     * The country is null only when the country list is empty. Then the title shows the select
     * prompt, and document clicks are ignored.
     */
    private var country: Country? = null

    /**
     * These rows are kept in step with the adapter, so a click position maps back to the exact
     * document shown.
     */
    private var documents: List<Document> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved pick is restored before the default, so it survives recreation. The default is
        // the first entry in the ordered list.
        savedInstanceState?.let { country = it.getParcelable(STATE_COUNTRY) }
        if (country == null) country = countries.firstOrNull()

        with(binding) {
            rvDocuments.layoutManager = LinearLayoutManager(requireContext())
            tvSelectedCountry.setSingleClickListener {
                // The dialog index fits countries because the names were mapped from it in the
                // same order.
                pickFromList(R.string.metamap_docs_select_country, countries.map { it.name }) {
                    country = countries[it]
                    track(UserActionEvent(Selected(countries[it].code), screenName, "countrySelect"))
                    render()
                }
            }
            // Skip shows only when every acceptable document is a skippable custom document. all
            // is also true for an empty list.
            utvSkip.isVisible = step.acceptableDocuments.all { it is CustomDoc && it.skippable }
            utvSkip.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                navigation.openNextStep()
            }
        }
        render()
    }

    private fun render() = with(binding) {
        pbProgress.isVisible = false
        tvSelectedCountry.text = country?.name ?: getString(R.string.metamap_docs_select_country)
        // The rows are recomputed on each render because national-id subtypes depend on the
        // country. For example, a national id and one other document, with a country that has two
        // subtypes, gives three rows.
        documents = step.acceptableDocuments.flatMap { expand(it) }
        // A new adapter is built each time instead of updating the old one, and its click lambda
        // reads the current documents list.
        rvDocuments.adapter = DocumentListAdapter(
            documents.map { DocumentListItem(getDocRoundIcon(it), getDocTitle(requireContext(), it)) }
        ) { position -> onDocumentPicked(documents[position]) }
    }

    private fun expand(document: Document): List<Document> {
        if (document !is NationalId) return listOf(document)
        // The server's countries.list carries the document subtypes.
        val subtypes = prefetchDataHolder.countries.firstOrNull { it.code == country?.code }?.documentSubTypes
        // The generic national id stays when the country has no entry, no subtypes, or an empty
        // list of subtypes.
        return if (subtypes.isNullOrEmpty()) {
            listOf(document)
        } else {
            // Each subtype becomes a new NationalId with the server's name and id and no country.
            // The country is set when the document is picked.
            subtypes.map { NationalId(documentSubtypeTitle = it.name, documentSubtypeId = it.id) }
        }
    }

    private fun onDocumentPicked(document: Document) {
        // Without a chosen country the click does nothing.
        val chosenCountry = country ?: return
        track(UserActionEvent(Selected(document.id), screenName, "documentSelect"))
        // The country is set on the instance itself. For documents that were not expanded, that is
        // the same object held in the step's acceptableDocuments.
        document.country = chosenCountry
        // The region is cleared so that one chosen on an earlier pick does not carry over.
        document.region = null
        val skippable = document is CustomDoc && document.skippable
        navigation.navigateTo(
            when {
                // The region check comes first, so a proof of residency that needs a region goes
                // to region selection before its type selection.
                countriesRepo.shouldShowSelectRegion(chosenCountry.code, document) ->
                    SelectCountryFragment.destination(document, step.group, skippable)
                document is ProofOfResidency ->
                    SelectPorTypeFragment.destination(DocPage(document, 1), step.group)
                else -> DocumentHintFragment.destination(DocPage(document, 1), step.group, skippable)
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the country is saved. The document rows are rebuilt from it by render after
        // recreation.
        outState.putParcelable(STATE_COUNTRY, country)
    }
}
