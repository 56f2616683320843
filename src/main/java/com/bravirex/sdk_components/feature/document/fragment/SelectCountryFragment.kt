/*
 * Maps a document to its oval icon and display title, and hosts a screen where the user picks the
 * issuing country and, when needed, a region before moving on. The fragment reads the document,
 * group and skippable flag from its arguments. It restores country and region from saved state, or
 * else falls back to the document's own values. Every pick updates that state and calls render,
 * which redraws the labels and enables the button. The next button writes the choices onto the
 * document object read from arguments. It then navigates with page 1 to either the
 * proof-of-residence type screen or the document hint screen.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelectCountryBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.CustomDoc
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import com.bravirex.sdk_components.common.models.clean.DrivingLicense
import com.bravirex.sdk_components.common.models.clean.NationalId
import com.bravirex.sdk_components.common.models.clean.Passport
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature.document.doc_hint.DocumentHintFragment
import org.koin.android.ext.android.inject

/**
 * Any Document subtype other than the five listed throws IllegalArgumentException, so a new
 * subtype needs a branch here and in getDocTitle.
 */
@DrawableRes
fun getDocRoundIcon(doc: Document): Int {
    return when (doc) {
        is CustomDoc -> R.drawable.metamap_ic_custom_doc_oval
        is Passport -> R.drawable.metamap_ic_passport_oval
        is NationalId -> R.drawable.metamap_ic_national_id_oval
        is DrivingLicense -> R.drawable.metamap_ic_driving_license_oval
        is ProofOfResidency -> R.drawable.metamap_ic_proof_of_address_oval
        else -> throw IllegalArgumentException("Unhandled document")
    }
}

/**
 * CustomDoc shows its own name and NationalId prefers its subtype title, falling back to the
 * generic label when that is null; the other types use fixed string resources.
 */
fun getDocTitle(context: Context, doc: Document): String {
    return when (doc) {
        is CustomDoc -> doc.name
        is Passport -> context.getString(R.string.metamap_label_passport)
        is NationalId -> doc.documentSubtypeTitle ?: context.getString(R.string.metamap_label_national_id)
        is DrivingLicense -> context.getString(R.string.metamap_label_drivers_license)
        is ProofOfResidency -> context.getString(R.string.metamap_label_proof_of_address)
        else -> throw IllegalArgumentException("Unhandled document")
    }
}

/**
 * Asks for the country that issued the document, and for the state or province where the
 * document type needs one (US and CA), then goes on to the proof-of-residence type or the hint.
 */
internal class SelectCountryFragment : BaseVerificationFragment(R.layout.metamap_fragment_select_country) {

    /**
     * Keys for the arguments packed by destination and for the selection kept in saved state
     * across recreation.
     */
    companion object {
        private const val ARG_DOCUMENT = "ARG_DOCUMENT"
        private const val ARG_DOC_GROUP = "ARG_DOC_GROUP"
        private const val ARG_SKIPPABLE = "ARG_SKIPPABLE"
        private const val STATE_COUNTRY = "STATE_COUNTRY"
        private const val STATE_REGION = "STATE_REGION"

        /**
         * The document goes into the bundle as is and is read back with getParcelable, then cast
         * to Document.
         */
        fun destination(document: Document, group: Int, skippable: Boolean) = MetamapDestination(
            R.id.toSelectCountry,
            bundleOf(ARG_DOCUMENT to document, ARG_DOC_GROUP to group, ARG_SKIPPABLE to skippable)
        )
    }

    override val screenName: String = "selectCountry"

    private val binding by viewBinding(MetamapFragmentSelectCountryBinding::bind)
    private val countriesRepo: CountriesRepo by inject()

    /**
     * Read only on first use; the cast throws if the argument is missing or is not a Document.
     */
    private val document: Document by lazy {
        requireArguments().getParcelable<Parcelable>(ARG_DOCUMENT) as Document
    }
    private val group: Int by lazy { requireArguments().getInt(ARG_DOC_GROUP) }
    private val skippable: Boolean by lazy { requireArguments().getBoolean(ARG_SKIPPABLE) }

    /**
     * Built once on first access; the country picker indexes into this same list, so a picked
     * position maps straight back to a Country.
     */
    private val countries: List<Country> by lazy { documentCountries(countriesRepo) }
    /**
     * Null until restored or defaulted in onViewCreated; region only counts while needsRegion is
     * true.
     */
    private var country: Country? = null
    private var region: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state takes priority over the document's values, so recreation keeps a pick the
        // user has not yet confirmed.
        savedInstanceState?.let {
            country = it.getParcelable(STATE_COUNTRY)
            region = it.getString(STATE_REGION)
        }
        // Falls back to the document's country, then the first listed country; with an empty list
        // country stays null and render keeps the next button disabled.
        if (country == null) country = document.country ?: countries.firstOrNull()
        if (region == null) region = document.region

        with(binding) {
            pbProgress.isVisible = false
            ivMain.setImageResource(getDocRoundIcon(document))
            tvTitle.text = getDocTitle(requireContext(), document)
            tvCountryName.setSingleClickListener {
                pickFromList(R.string.metamap_docs_select_country, countries.map { it.name }) {
                    // Picking a different country clears the region so one chosen under the
                    // previous country is not carried over; picking the same country keeps it.
                    if (countries[it] != country) region = null
                    country = countries[it]
                    render()
                }
            }
            tvCountryRegion.setSingleClickListener {
                // With no country the code passed is empty; regions is captured so the callback's
                // index refers to the same list that was shown.
                val regions = requireContext().regionsOf(country?.code.orEmpty())
                pickFromList(R.string.metamap_docs_select_region, regions) {
                    region = regions[it]
                    render()
                }
            }
            utvSkip.isVisible = skippable
            utvSkip.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "skipButton"))
                // Skipping leaves the document untouched, since goOn is not called.
                navigation.openNextStep()
            }
            btnActionPrimary.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "nextButton"))
                goOn()
            }
        }
        // First draw, after defaults and listeners are in place.
        render()
    }

    /**
     * False when no country is selected; otherwise the repo decides from the country code and the
     * document.
     */
    private fun needsRegion(): Boolean =
        country?.let { countriesRepo.shouldShowSelectRegion(it.code, document) } ?: false

    private fun render() = with(binding) {
        tvCountryName.text = country?.name ?: getString(R.string.metamap_docs_select_country)
        tvCountryRegion.isVisible = needsRegion()
        tvCountryRegion.text = region ?: getString(R.string.metamap_docs_select_region)
        // Example: country set, needsRegion true, region null gives a disabled button; picking a
        // region re-renders and enables it.
        btnActionPrimary.isEnabled = country != null && (!needsRegion() || region != null)
    }

    private fun goOn() {
        // Writes onto the document object taken from arguments, and that same object is wrapped
        // into the next destination.
        document.country = country
        // A region left over from an earlier country is dropped when the current country does not
        // need one.
        document.region = region.takeIf { needsRegion() }
        // A local val lets the smart cast to ProofOfResidency work, which a delegated property
        // does not allow.
        val doc = document
        navigation.navigateTo(
            if (doc is ProofOfResidency) {
                SelectPorTypeFragment.destination(DocPage(doc, 1), group)
            } else {
                DocumentHintFragment.destination(DocPage(doc, 1), group, skippable)
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_COUNTRY, country)
        outState.putString(STATE_REGION, region)
    }
}
