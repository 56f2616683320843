/*
 * Shows the searchable dialing-code picker and stores the user's choice. The initial country comes
 * from the verification inputs, and the list order comes from the countries repo and the allowed
 * regions; both go into the adapter. When the adapter posts a chosen country, it is saved in the
 * phone verification repo and the screen navigates back. The search field takes focus and opens
 * the keyboard, and its text changes are routed to the adapter's filter.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.getSystemService
import androidx.lifecycle.lifecycleScope

import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelectDialingCodeBinding
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

internal class SelectPhoneCodeFragment : BaseVerificationFragment(R.layout.metamap_fragment_select_dialing_code) {

    private val binding by viewBinding<MetamapFragmentSelectDialingCodeBinding>()
    private val phoneVerificationRepo by inject<PhoneVerificationRepo>()
    private val countriesRepo by inject<CountriesRepo>()

    override val screenName = "selectDialingCode"

    companion object {
        /**
         * This carries an empty Bundle, since the screen reads its data from the repos instead of
         * from arguments.
         */
        fun destination() = MetamapDestination(
            R.id.toSelectPhoneCode,
            Bundle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is null when no country can be derived from the initial inputs.
        val initialCountry = countriesRepo.getCountryFromInput(verificationVm.initialInputs)?.code
        // filtering phone codes with allowed regions
        val allowedRegions = verificationFlow.ipValidation?.allowedRegions ?: emptyList()
        val allCountries = countriesRepo.reorderWithAllowedRegions(
            currentCountryCode = initialCountry,
            allowedRegions = allowedRegions
        )

        // With no initial country, the first listed country starts as selected. That needs a
        // non-empty list, because first() throws otherwise.
        val adapter = SelectPhoneCodeAdapter(
            lifecycleOwner = viewLifecycleOwner,
            allCountries = allCountries,
            selectedCountryCode = initialCountry ?: allCountries.first().code
        )
        binding.rvPhoneCode.adapter = adapter
        // This is tied to the view lifecycle, so selections stop being handled once the view is
        // destroyed.
        adapter.selectedPhoneCode.observe(viewLifecycleOwner) {
            phoneVerificationRepo.setCountryCode(it)
            navigation.back()
        }
        binding.svSearch.apply {
            requestFocus()
            // the keyboard is shown after a short delay so the focused search field can receive it
            viewLifecycleOwner.lifecycleScope.launch {
                delay(50)
                requireContext().getSystemService<InputMethodManager>()?.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    0
                )
            }
        }
        binding.svSearch.setOnQueryTextListener(adapter)
    }

}
