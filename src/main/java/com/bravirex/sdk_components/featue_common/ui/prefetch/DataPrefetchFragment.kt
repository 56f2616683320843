/*
 * Collects DataPrefetchVm.state while the view is started and renders it. Loading shows the
 * progress bar; Error fills the error group from the MediaVerificationError and turns the primary
 * button into a retry; Ready opens the first screen. The prefetch input comes from the hosting
 * activity's intent extras, which are read again on each call.
 */
package com.bravirex.sdk_components.featue_common.ui.prefetch

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDataPrefetchBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Start destination of the graph: shows progress while DataPrefetchVm prepares the verification,
 * an error with a retry button when that fails, and then opens the language or the start screen.
 * Nothing here touches navigation or the verification view model before the holder is filled.
 */
internal class DataPrefetchFragment : BaseVerificationFragment(R.layout.metamap_fragment_data_prefetch) {

    private val binding by viewBinding(MetamapFragmentDataPrefetchBinding::bind)

    private val dataPrefetchVm: DataPrefetchVm by viewModel()

    override val screenName: String
        get() = "dataPrefetch"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnActionPrimary.setOnClickListener { prefetch() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // A StateFlow hands the current value to a new collector first, so a recreated view
            // whose state is already Ready navigates again.
            dataPrefetchVm.state.collect { render(it) }
        }
        // After an error only the button retries, also when the view is created again.
        if (dataPrefetchVm.state.value !is DataPrefetchVm.State.Error) prefetch()
    }

    private fun prefetch() {
        // Each extra may be null and is passed on unchanged; a missing metadata object makes the
        // view model fall back to a production Config.
        val intent = requireActivity().intent
        dataPrefetchVm.prefetch(
            intent.getStringExtra(ARG_CLIENT_ID),
            intent.getStringExtra(ARG_FLOW_ID),
            intent.getParcelableExtra<MetadataProxy>(ARG_METADATA)
        )
    }

    private fun render(state: DataPrefetchVm.State) = with(binding) {
        // Visibility is set for every state, so Ready hides both the progress bar and the error
        // group before navigating.
        pbProgress.isVisible = state == DataPrefetchVm.State.Loading
        grpErrorComponent.isVisible = state is DataPrefetchVm.State.Error
        when (state) {
            is DataPrefetchVm.State.Error -> {
                ivErrorImage.setImageResource(state.error.iconId)
                tvErrorTitle.setText(state.error.title)
                tvErrorMessage.setText(state.error.subtitle)
                btnActionPrimary.setText(state.error.primaryButtonLabel)
            }
            DataPrefetchVm.State.Ready -> openFirstScreen()
            DataPrefetchVm.State.Loading -> Unit
        }
    }

    private fun openFirstScreen() {
        // With a fixed language there is no choice to offer, so it is applied to the activity's
        // resources first and the start screen inflates in it. Otherwise the user picks a language
        // on the next screen.
        if (LocaleManager.isLanguageFixed()) {
            (requireActivity() as VerificationActivity).applyLanguage()
            navigation.openStartVerificationFragment()
        } else {
            navigation.openLanguageSelectFragment()
        }
    }

    private companion object {
        const val ARG_CLIENT_ID = "ARG_CLIENT_ID"
        const val ARG_FLOW_ID = "ARG_FLOW_ID"
        const val ARG_METADATA = "ARG_METADATA"
    }
}
