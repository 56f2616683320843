/*
 * Lists every MetamapLanguage value, with LocaleManager's current language preselected. Continue
 * logs the click and stores the adapter's chosen id through LocaleManager. It then asks
 * VerificationActivity to apply the language and only after that opens the start screen, so the
 * language is applied before that screen is created.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.os.Bundle
import android.view.View
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentSelectLanguageBinding
import com.bravirex.metamap_sdk.metadata.MetamapLanguage
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity

/**
 * Lets the user choose the SDK language (shown unless the metadata fixes it), then opens the start
 * screen.
 */
internal class LanguageSelectFragment : BaseVerificationFragment(R.layout.metamap_fragment_select_language) {

    private val binding by viewBinding(MetamapFragmentSelectLanguageBinding::bind)

    override val screenName: String
        get() = "languageSelect"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The current LocaleManager language is the initial selection, so pressing Continue
        // without a tap keeps it.
        val adapter = LanguageAdapter(MetamapLanguage.values().toList(), LocaleManager.getLanguageId())
        with(binding) {
            rvLanguages.adapter = adapter
            btnActionPrimary.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "continueButton"))
                // The id is read from the adapter at click time, so the latest row tapped wins.
                LocaleManager.selectLanguage(MetamapLanguage.languageFromId(adapter.selectedLanguageId))
                (requireActivity() as VerificationActivity).applyLanguage()
                navigation.openStartVerificationFragment()
            }
        }
    }

    companion object {
        /**
         * Carries no arguments: the screen builds everything from MetamapLanguage and
         * LocaleManager.
         */
        fun destination() = MetamapDestination(R.id.toLanguageSelect, Bundle())
    }
}
