/*
 * Shows the steps of a verification flow as a RecyclerView preview, one row per listed step. The
 * description list is built lazily on first access from the flow's steps. Repeats of a non-web
 * step class and steps for which shouldIgnoreThisStep returns true are dropped. getItemCount,
 * onCreateViewHolder and onBindViewHolder all read that same list, and every row's layout size is
 * chosen from its total length.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep

/**
 * excludingFlowList is passed unchanged to shouldIgnoreThisStep for every step in the flow.
 */
internal class VerificationStepDescriptionAdapter(
    verificationFlow: VerificationFlow,
    private val excludingFlowList: List<Class<out VerificationStep>>
) : RecyclerView.Adapter<VerificationStepDescriptionViewHolder>() {

    /**
     * Computed once on first read and cached by lazy; it is never rebuilt after that.
     */
    private val verificationStepsDescription: List<VerificationStepDescription> by lazy {
        val list = mutableListOf<VerificationStepDescription>()
        verificationFlow.verificationSteps.forEach { step ->
            // A step type is listed only once, except web steps which may repeat
            val shouldAddStep = list.any {
                // Compares exact runtime classes against rows already added: steps
                // [DocumentVerificationStep, BiometryUpload, DocumentVerificationStep,
                // WebVerificationStep, WebVerificationStep] yield four rows, dropping only the
                // second document step.
                it.verificationStep::class == step::class && step::class != WebVerificationStep::class
            }.not() && !shouldIgnoreThisStep(step, excludingFlowList)
            if (shouldAddStep) {
                // fromVerificationStep throws for unsupported step types, so such a step makes the
                // lazy initialisation fail here.
                list.add(VerificationStepDescription.fromVerificationStep(step))
            }
        }
        return@lazy list
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): VerificationStepDescriptionViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        with(layoutInflater) {
            val itemView = when {
                // The layout depends on the list size, not on position, so all rows share one
                // size: one step gives big, two or three give mid, and four or more give small.
                itemCount == 1 -> {
                    inflate(
                        R.layout.metamap_item_verification_preview_big,
                        viewGroup,
                        false
                    )
                }
                itemCount in 2..3 -> {
                    inflate(
                        R.layout.metamap_item_verification_preview_mid,
                        viewGroup,
                        false
                    )
                }
                else -> {
                    inflate(
                        R.layout.metamap_item_verification_preview_small,
                        viewGroup,
                        false
                    )
                }
            }
            return VerificationStepDescriptionViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: VerificationStepDescriptionViewHolder, position: Int) {
        // position indexes the same cached list that getItemCount measures, so it stays within
        // bounds.
        holder.bind(verificationStepsDescription[position])
    }

    override fun getItemCount() = verificationStepsDescription.size

}
