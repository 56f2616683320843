package com.bravirex.sdk_components.featue_common.navigation

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.input.InputError
import com.bravirex.sdk_components.common.models.clean.verification.DocumentVerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep

/**
 * Chooses the screen for each step of the flow, for a connection error and for the start screens.
 */
internal interface NavigationDestinationFactory {

    /**
     * supportedCountries may be null, and implementations must accept that.
     */
    fun getDestination(step: VerificationStep, supportedCountries: List<Country>?): MetamapDestination

    /**
     * Both the error and the result may be null; callers must handle getting no destination.
     */
    fun getDestinationFromError(error: InputError?): MetamapDestination?

    fun getLanguageSelectDestination(): MetamapDestination

    fun getStartVerificationDestination(): MetamapDestination

    /**
     * Document steps have their own entry point, taking the same nullable country list.
     */
    fun getDocumentDestination(
        step: DocumentVerificationStep,
        supportedCountries: List<Country>?
    ): MetamapDestination
}
