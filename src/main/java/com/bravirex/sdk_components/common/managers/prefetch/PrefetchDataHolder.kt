package com.bravirex.sdk_components.common.managers.prefetch

import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.WebContainerConfig
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow

/**
 * What the prefetch screen gathered for the running flow: the session, the config, and the flow
 * and inputs of the joined room. Reading [prefetchedData] or [verificationFlow] before they are
 * set throws.
 */
class PrefetchDataHolder {

    /**
     * Nullable behind the throwing getter, so hasPrefetchedData can test it without throwing.
     */
    private var prefetchedDataOrNull: PrefetchedData? = null

    /**
     * Internal and nullable so the save handler can read and restore it without the getter's
     * check.
     */
    internal var verificationFlowOrNull: VerificationFlow? = null

    var prefetchedData: PrefetchedData
        get() = checkNotNull(prefetchedDataOrNull) { "Prefetched data is not set" }
        set(value) {
            prefetchedDataOrNull = value
        }

    /**
     * Null before a flow sets it. UrlManager then falls back to Production.
     */
    var config: Config? = null

    internal var verificationFlow: VerificationFlow
        get() = checkNotNull(verificationFlowOrNull) { "Verification flow is not set" }
        set(value) {
            verificationFlowOrNull = value
        }

    /**
     * Empty rather than null when unset, so callers need no null check.
     */
    internal var initialInputs: List<Input> = emptyList()

    /**
     * The web verification steps the joined room configured.
     */
    internal var webContainerConfigs: List<WebContainerConfig> = emptyList()

    /**
     * The countries the backend sent after the room join, with their document subtypes.
     */
    internal var countries: List<Country> = emptyList()

    /**
     * The digits the user reads aloud in voice liveness.
     */
    var voiceDataText: String? = null

    /**
     * Check this before reading prefetchedData, which throws while unset.
     */
    val hasPrefetchedData: Boolean
        get() = prefetchedDataOrNull != null

    /**
     * Throws while prefetched data is unset.
     */
    fun getVerificationId(): String = prefetchedData.verificationId

    fun clearPrefetchData() {
        // Writes the backing fields directly and returns every field to its initial value, so the
        // next flow starts empty.
        prefetchedDataOrNull = null
        verificationFlowOrNull = null
        config = null
        initialInputs = emptyList()
        webContainerConfigs = emptyList()
        countries = emptyList()
        voiceDataText = null
    }
}
