/*
 * Hosts the e-sign step. It owns the ESignViewModel and the documents list that each child
 * ESignFragment reads. It shows documents by replacing the child in fragmentContainer and reacts
 * to the view model's final states. Success and Error are cleared with dropState() before it moves
 * to the next step or the error screen, so a replayed state does not act twice.
 */
package com.bravirex.sdk_components.feature.esign

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.mappers.toErrorScreenData
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.ESignDocument
import com.bravirex.sdk_components.common.models.clean.verification.ESignVerificationStep
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment
import com.bravirex.sdk_components.featue_common.ui.error.BaseErrorFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The e-sign step: shows the flow's documents one after the other in fragmentContainer
 * (ESignFragment); the last one carries the signature, after which the step ends.
 */
internal class ESignHostFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_e_sign_host) {

    override val screenName: String = "eSign"

    val eSignVm: ESignViewModel by viewModel()

    /**
     * Only the flow's first e-sign step is used; with none, the list is empty and ESignFragment
     * returns early.
     */
    val documents: List<ESignDocument> by lazy {
        verificationFlow.verificationSteps.filterIsInstance<ESignVerificationStep>().firstOrNull()?.documents.orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the first document only when the container is empty, so a child restored after
        // recreation, possibly a later document, is kept.
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) == null) showDocument(0)
        viewLifecycleOwner.lifecycleScope.launch {
            eSignVm.state.collect { state ->
                when (state) {
                    ESignViewModel.State.Success -> {
                        eSignVm.dropState()
                        navigation.openNextStep()
                    }
                    is ESignViewModel.State.Error -> {
                        eSignVm.dropState()
                        showError(state.error.type)
                    }
                    else -> Unit
                }
            }
        }
    }

    fun showError(error: MediaVerificationError) {
        navigation.navigateTo(BaseErrorFragment.destination(error.toErrorScreenData(requireContext())))
    }

    /**
     * Replaces the current child without adding the transaction to the back stack.
     */
    fun showDocument(index: Int) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ESignFragment.newInstance(index))
            .commit()
    }

    companion object {
        fun destination() = MetamapDestination(R.id.toESignHost, Bundle())
    }
}
