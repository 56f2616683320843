/*
 * A consent screen with three outcomes when its view is created. It goes back if the step was
 * already passed, moves on when the view model says no consent is needed, or wires an accept
 * button gated by the checkbox that uploads a UTC timestamp. It then collects the view model's
 * state for the view's lifetime: progress shows a spinner, success opens the next step, and each
 * new error opens the error screen. movedOn is kept in the saved state, and once it is set,
 * neither the collector nor a recreated view acts again.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentDocumentConsentBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.core.utils.setSingleClickListener
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import com.bravirex.sdk_components.feature.document.viewmodel.DocumentConsentViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Asks for consent to check the uploaded Brazilian documents; the step passes at once when no
 * such document was uploaded or the verification needs no consent.
 */
internal class DocumentConsentFragment : BaseVerificationFragment(R.layout.metamap_fragment_document_consent) {

    companion object {
        /**
         * The quoted 'Z' is only correct because nowIso8601 pins the formatter to UTC.
         */
        private const val SIGNED_AT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private const val STATE_MOVED_ON = "STATE_MOVED_ON"

        /**
         * The screen takes no arguments, so the bundle is empty.
         */
        fun destination() = MetamapDestination(R.id.toDocumentConsent, Bundle())
    }

    override val screenName: String = "documentConsent"

    private val binding by viewBinding(MetamapFragmentDocumentConsentBinding::bind)
    private val consentViewModel: DocumentConsentViewModel by viewModel()

    /**
     * Set once this step led on: coming back here goes back once more, so the step is never
     * passed twice.
     */
    private var movedOn = false

    /**
     * The failure last shown, so coming back from its error screen does not show it again.
     */
    private var shownError: DocumentConsentViewModel.State.Error? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is restored before the checks below, so a recreated screen that had already moved
        // on goes back instead of checking consent again.
        savedInstanceState?.let { movedOn = it.getBoolean(STATE_MOVED_ON) }
        if (movedOn) {
            navigation.back()
            return
        }
        // Skipping goes through moveOn, so the flag is set and saved as on a normal success.
        if (!consentViewModel.shouldShowConsent()) {
            moveOn()
            return
        }
        with(binding) {
            // The button starts in step with the checkbox, and the listener keeps it that way, so
            // it is enabled only while consent is checked.
            btnActionPrimary.isEnabled = cbUserConsent.isChecked
            cbUserConsent.setOnCheckedChangeListener { _, checked -> btnActionPrimary.isEnabled = checked }
            btnActionPrimary.setSingleClickListener {
                track(UserActionEvent(Clicked(), screenName, "acceptButton"))
                // The signed-at value is the moment of the click, formatted in UTC with
                // milliseconds.
                consentViewModel.uploadConsent(nowIso8601())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector runs in the view lifecycle's scope, so it stops with the view and
            // starts again with a new one.
            consentViewModel.state.collect { state ->
                if (movedOn) return@collect
                binding.pbProgress.isVisible = state is DocumentConsentViewModel.State.Progress
                // The checkbox is locked during the upload, so consent cannot be withdrawn
                // mid-request.
                binding.cbUserConsent.isEnabled = state !is DocumentConsentViewModel.State.Progress
                when (state) {
                    is DocumentConsentViewModel.State.Progress -> binding.btnActionPrimary.isEnabled = false
                    is DocumentConsentViewModel.State.Success -> moveOn()
                    is DocumentConsentViewModel.State.Error -> {
                        // After a failure the button follows the checkbox again, so the user can
                        // retry.
                        binding.btnActionPrimary.isEnabled = binding.cbUserConsent.isChecked
                        // The check uses reference identity, not equality, so only the very object
                        // last shown is skipped. A fresh failure with equal content still opens
                        // the error screen.
                        if (state === shownError) return@collect
                        shownError = state
                        navigation.navigateTo(
                            BaseErrorFragment.destination(state.error.type.toErrorScreenData(requireContext()))
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun moveOn() {
        // The flag is set before navigating, so any state delivered afterwards is ignored and the
        // saved state records it.
        movedOn = true
        navigation.openNextStep()
    }

    /**
     * Each call builds its own formatter with the US locale, so the digits and pattern do not
     * depend on the device language.
     */
    private fun nowIso8601(): String =
        SimpleDateFormat(SIGNED_AT_FORMAT, Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date())

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is saved so that onViewCreated after recreation goes back instead of showing
        // the step again.
        outState.putBoolean(STATE_MOVED_ON, movedOn)
    }
}
