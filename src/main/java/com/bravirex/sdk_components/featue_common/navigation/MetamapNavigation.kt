/*
 * Moves a verification activity through its flow's steps by index using a NavController, records
 * analytics events when a verification starts, is canceled or passes, and finishes the activity
 * with a result intent holding the identity and verification ids. The current step index is the
 * state shared by openVerificationStep, openNextStep and cancelVerification. It is written to the
 * activity's SavedStateRegistry and read back once the lifecycle observer sees ON_CREATE. The
 * NavController is looked up lazily, so navigation calls need the nav host fragment to exist by
 * then.
 */
package com.bravirex.sdk_components.featue_common.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.savedstate.SavedStateRegistry
import com.bravirex.metamap_sdk.MetamapSdk
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import com.bravirex.sdk_components.analytics.events.verification.VerificationCanceled
import com.bravirex.sdk_components.analytics.events.verification.VerificationEvent
import com.bravirex.sdk_components.analytics.events.verification.VerificationPassed
import com.bravirex.sdk_components.analytics.events.verification.VerificationStarted
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.getBiometryType
import com.bravirex.sdk_components.common.models.clean.verification.getDocumentUploadSteps
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.featue_common.analyticsMapper.toAnalyticsJsonElement
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.common.VerificationSuccessFragment
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import kotlin.math.max
import org.koin.core.component.inject

@Suppress("TooManyFunctions")
internal class MetamapNavigation(
    private val activity: VerificationActivity,
    private val navigationDestinationFactory: NavigationDestinationFactory
) : SavedStateRegistry.SavedStateProvider, SdkKoinComponent {
    private val countriesRepo: CountriesRepo by inject()
    private val verificationVm by lazy { activity.verificationVm }

    /**
     * A value of -1 means no step has been opened yet, either on a fresh start or while a
     * restriction screen is shown instead of step 0.
     */
    private var currentVerificationStepIdx = -1

    private val navController: NavController by lazy {
        Navigation.findNavController(activity, R.id.nav_host_fragment)
    }

    private val verificationFlow: VerificationFlow get() = verificationVm.verificationFlow

    /**
     * This initializer runs during construction, so the injected repo and the activity's view
     * model (and its flow) must already be available when this class is created.
     */
    private val supportedCountries = countriesRepo.filterSupported(verificationFlow.supportedCountries)

    /**
     * A getter rather than a stored value, so each read looks at the latest inputs and finds the
     * error of the input whose id is "connection-data", if any.
     */
    private val restrictionError
        get() = verificationVm.inputsFlow.value.firstOrNull { it.id == "connection-data" }
            ?.error

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                // The provider is registered before the restored bundle is consumed; when nothing
                // was saved, the let block is skipped and the index keeps -1.
                activity.savedStateRegistry.registerSavedStateProvider(PROVIDER, this@MetamapNavigation)
                activity.savedStateRegistry.consumeRestoredStateForKey(PROVIDER)?.let {
                    currentVerificationStepIdx = it.getInt(ARG_VERIFICATION_STEP_IDX)
                }
            }
        })
    }

    fun startVerification() {

        val state: UploadState = VerificationStarted()
        // The flow needs at least one step here, because first() throws NoSuchElementException on
        // an empty list.
        val step = verificationFlow.verificationSteps.first()

        track(
            VerificationEvent(
                state,
                step.toAnalyticsJsonElement(),
                getDocumentUploadSteps(verificationFlow).map {
                    it.map { it.analyticsId }
                },
                verificationFlow.verificationSteps.size,
                getBiometryType(verificationFlow)
            )
        )

        // A restriction error that maps to a destination takes priority over step 0, and in that
        // case the step index is left unchanged.
        navigationDestinationFactory.getDestinationFromError(restrictionError)
            ?.let { navigateTo(it) }
            ?: openVerificationStep(0)
    }

    fun openVerificationStep(verificationStepIdx: Int) {
        currentVerificationStepIdx = verificationStepIdx
        // The index must be in range; an out-of-range value throws before any navigation happens,
        // but only after the stored index has already been overwritten.
        val verificationStep = verificationFlow.verificationSteps[verificationStepIdx]

        // The boolean argument marks the destination as the beginning of a new step for the screen
        // that receives it.
        val destination = navigationDestinationFactory.getDestination(verificationStep, supportedCountries)
            .apply { args.putBoolean("ARG_NEW_STEP_STARTED", true) }
        navigateTo(destination)
    }

    fun openNextStep() {
        // Example with three steps: at index 2, which equals lastIndex 2, the success screen
        // opens; at index 1, step 2 opens. With an empty flow and index -1, lastIndex is also -1,
        // so the success screen opens.
        if (currentVerificationStepIdx == verificationFlow.verificationSteps.lastIndex) {
            navigateTo(VerificationSuccessFragment.destination().apply {
                args.putBoolean("ARG_NEW_STEP_STARTED", true)
            })
        } else {
            openVerificationStep(currentVerificationStepIdx + 1)
        }
    }

    fun navigateTo(destination: MetamapDestination) {
        navController.navigate(destination.actionId, destination.args)
    }

    fun openLanguageSelectFragment() {
        navigateTo(navigationDestinationFactory.getLanguageSelectDestination())
    }

    /**
     * Like startVerification, this records a VerificationStarted event, but only when a first step
     * exists, and it does not touch the step index.
     */
    fun openStartVerificationFragment() {
        navigateTo(navigationDestinationFactory.getStartVerificationDestination())

        val flow = verificationFlow

        flow.verificationSteps.firstOrNull()?.let {
            val state: UploadState = VerificationStarted()

            track(
                VerificationEvent(
                    state,
                    it.toAnalyticsJsonElement(),
                    getDocumentUploadSteps(flow).map {
                        it.map { it.analyticsId }
                    },
                    flow.verificationSteps.size,
                    getBiometryType(flow)
                )
            )
        }
    }

    /**
     * Opens the first document step, if one exists. When there is none, the early return skips
     * navigation. The step index is not updated either way.
     */
    fun openDocumentVerificationStep() {
        navigateTo(
            verificationFlow.verificationSteps.filterIsInstance<DocumentVerificationStep>()
                .firstOrNull()?.let { navigationDestinationFactory.getDocumentDestination(it, supportedCountries) }
                ?: return
        )
    }

    fun back() {
        navController.popBackStack()
    }

    fun cancelVerification() {
        verificationFlow.apply {
            if (verificationSteps.isNotEmpty()) {
                val state: UploadState = VerificationCanceled()

                // max clamps the initial -1 to 0, so a cancel before any step is opened reports
                // the first step.
                val step = verificationSteps[max(currentVerificationStepIdx, 0)]

                track(
                    VerificationEvent(
                        state,
                        step.toAnalyticsJsonElement(),
                        getDocumentUploadSteps(verificationFlow).map {
                            it.map { it.analyticsId }
                        },
                        verificationSteps.size,
                        getBiometryType(verificationFlow)
                    )
                )
            }
        }
        // The result is set even for an empty flow, where no analytics event is sent.
        finishWithResult(Activity.RESULT_CANCELED)
    }

    fun finishVerification() {
        val flow = verificationVm.verificationFlow
        val state: UploadState = VerificationPassed()
        // This reports the last step whatever the current index is, and last() throws when there
        // are no steps.
        val step = flow.verificationSteps.last()

        track(
            VerificationEvent(
                state,
                step.toAnalyticsJsonElement(),
                getDocumentUploadSteps(flow).map {
                    it.map { it.analyticsId }
                },
                flow.verificationSteps.size,
                getBiometryType(flow)
            )
        )
        finishWithResult(Activity.RESULT_OK)
    }

    fun currentScreenName(): String? {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return null
        // Only the first child of the nav host's fragment manager is checked. The result is null
        // when the host is missing or that fragment is not a BaseVerificationFragment.
        val currFrag = navHost.childFragmentManager.fragments.firstOrNull()

        return when (currFrag) {
            is BaseVerificationFragment -> currFrag.screenName
            else -> null
        }
    }

    private fun finishWithResult(resultCode: Int) {
        val result = Intent().apply {
            putExtra(MetamapSdk.ARG_IDENTITY_ID, verificationVm.prefetchedData.identityId)
            putExtra(MetamapSdk.ARG_VERIFICATION_ID, verificationVm.prefetchedData.verificationId)
        }
        // setResult comes before finish so that the caller receives the result code and the two
        // ids.
        activity.setResult(resultCode, result)
        activity.finish()
    }

    /**
     * Only the step index is saved; the rest of this class is rebuilt from the view model after
     * recreation.
     */
    override fun saveState(): Bundle = bundleOf(ARG_VERIFICATION_STEP_IDX to currentVerificationStepIdx)

    companion object {
        private const val ARG_VERIFICATION_STEP_IDX = "ARG_VERIFICATION_STEP_IDX"
        // The same key is used to register and to consume, so changing it would make earlier saved
        // state unreachable on restore.
        private const val PROVIDER = "MatiNavigation"
    }
}
