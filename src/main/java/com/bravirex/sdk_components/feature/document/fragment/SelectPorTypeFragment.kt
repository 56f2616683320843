/*
 * Lets the user choose the kind of proof of residence for a document whose country is already set,
 * then moves to the proof-of-residence hint. The choice lives in mPorType. onCreate restores it
 * from its saved enum name or defaults it to UTILITY_BILL. The spinner is seeded from it and
 * overwrites it on each selection, and onSaveInstanceState stores it again. The next button copies
 * the page with the document's porType replaced and navigates with that page and the group.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelectPorTypeBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.PorType
import com.bravirex.sdk_components.common.models.clean.ProofOfResidency
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class SelectPorTypeFragment : BaseVerificationFragment(R.layout.metamap_fragment_select_por_type) {

    private val docPage: DocPage<ProofOfResidency> by lazy {
        // The generic cast is unchecked; !! throws if the argument is missing.
        requireArguments().getParcelable<Parcelable>(ARG_DOC_PAGE)!! as DocPage<ProofOfResidency>
    }

    private val group: Int by lazy {
        requireArguments().getInt(ARG_DOCUMENT_GROUP)
    }
    private val binding by viewBinding(MetamapFragmentSelectPorTypeBinding::bind)
    override val screenName: String = "SelectProofOfResidencyType"

    /**
     * Assigned in onCreate, which runs before onViewCreated reads it through setUpSpinner.
     */
    private lateinit var mPorType: PorType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored by enum name, so valueOf restores it; a string that is not a PorType name throws
        // IllegalArgumentException.
        mPorType = savedInstanceState?.getString(ARG_POR_TYPE)?.let {
            PorType.valueOf(it)
        } ?: PorType.UTILITY_BILL
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpSpinner()
        val document = docPage.document
        with(binding) {
            tvTitle.text = getDocTitle(requireContext(), docPage.document)
            // Shows "Country" or "Country, Region"; country!! relies on SelectCountryFragment.goOn
            // having set it, which its enabled button requires.
            tvSubtitle.text = if (document.region.isNullOrEmpty())
                "%s".format(document.country!!.name)
            else
                "%s, %s".format(document.country!!.name, document.region)
            btnActionPrimary.setOnClickListener {
                //Analytics track
                track(UserActionEvent(Clicked(), screenName, "nextButton"))

                // Builds the page for the next screen through copy, with the document's porType
                // replaced by the current choice.
                val page = with(docPage) {
                    copy(document = document.copy(porType = mPorType))
                }
                navigation.navigateTo(ProofOfResidenceHintFragment.destination(page, group))
            }
        }
    }

    private fun setUpSpinner() {
        with(binding) {
            // Spinner positions follow the enum's declaration order, so a position indexes
            // typeItems directly.
            val typeItems = PorType.values()
            spinnerProofOfOptionList.adapter =
                ArrayAdapter(
                    requireContext(),
                    R.layout.metamap_item_por_type,
                    typeItems.map { getString(it.titleRes) }
                )
            // Selects the current type, such as a restored one, before the listener is attached.
            spinnerProofOfOptionList.setSelection(typeItems.indexOf(mPorType))
            spinnerProofOfOptionList.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        mPorType = typeItems[position]
                    }
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_POR_TYPE, mPorType.name)
    }

    companion object {
        private const val ARG_DOC_PAGE = "ARG_DOC_PAGE"
        private const val ARG_DOCUMENT_GROUP = "ARG_DOCUMENT_GROUP"
        /**
         * Shared by onCreate and onSaveInstanceState, so both must keep using this same key.
         */
        private const val ARG_POR_TYPE = "ARG_DOCUMENT_TYPE"

        /**
         * Exposes destination as a static method to Java callers.
         */
        @JvmStatic
        fun destination(docPage: DocPage<ProofOfResidency>, group: Int) = MetamapDestination(
            actionId = R.id.toSelectPorType,
            args = Bundle().apply {
                putParcelable(ARG_DOC_PAGE, docPage)
                putInt(ARG_DOCUMENT_GROUP, group)
            }
        )
    }
}
