/*
 * Mirrors PrefetchDataHolder into a SavedStateHandle so that a flow survives process death. handle
 * picks the direction from whether the holder already has prefetched data. save writes each field
 * under its own key, and restore reads the fields back. Lists are copied into ArrayList before
 * saving. restore stops early when no prefetched data was saved, which leaves the holder empty.
 */
package com.bravirex.sdk_components.common.managers.prefetch

import androidx.lifecycle.SavedStateHandle
import com.bravirex.sdk_components.common.models.clean.WebContainerConfig
import com.bravirex.sdk_components.common.models.clean.input.Input
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow

/**
 * Keeps the holder's data in the activity's saved state: a filled holder is written into the
 * handle, an empty one (a new process after process death) is filled from it.
 */
internal class PrefetchDataSaveStateHandler {

    /**
     * Call this each time the activity obtains its handle; a holder filled in this process
     * overwrites the saved copy, while an empty holder is refilled.
     */
    fun handle(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        if (holder.hasPrefetchedData) {
            save(holder, savedStateHandle)
        } else {
            restore(holder, savedStateHandle)
        }
    }

    /**
     * Runs only when prefetchedData is set, so its checking getter cannot throw here;
     * verificationFlowOrNull is read directly because the flow may still be unset.
     */
    private fun save(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        savedStateHandle.set(KEY_PREFETCHED_DATA, holder.prefetchedData)
        savedStateHandle.set(KEY_CONFIG, holder.config)
        savedStateHandle.set(KEY_VERIFICATION_FLOW, holder.verificationFlowOrNull)
        // Copied into an ArrayList, a list type that SavedStateHandle accepts.
        savedStateHandle.set(KEY_INITIAL_INPUTS, ArrayList(holder.initialInputs))
        savedStateHandle.set(KEY_VOICE_DATA_TEXT, holder.voiceDataText)
        savedStateHandle.set(KEY_WEB_CONTAINER_CONFIGS, ArrayList(holder.webContainerConfigs))
    }

    private fun restore(holder: PrefetchDataHolder, savedStateHandle: SavedStateHandle) {
        // Missing prefetched data means nothing was saved, so the holder stays empty and the other
        // keys are not read.
        val prefetchedData = savedStateHandle.get<PrefetchedData>(KEY_PREFETCHED_DATA) ?: return
        holder.prefetchedData = prefetchedData
        holder.config = savedStateHandle.get<Config>(KEY_CONFIG)
        holder.verificationFlowOrNull = savedStateHandle.get<VerificationFlow>(KEY_VERIFICATION_FLOW)
        // A missing list becomes empty, matching the holder's default.
        holder.initialInputs = savedStateHandle.get<ArrayList<Input>>(KEY_INITIAL_INPUTS).orEmpty()
        holder.voiceDataText = savedStateHandle.get<String>(KEY_VOICE_DATA_TEXT)
        holder.webContainerConfigs =
            savedStateHandle.get<ArrayList<WebContainerConfig>>(KEY_WEB_CONTAINER_CONFIGS).orEmpty()
    }

    /**
     * One key per field; renaming a key loses the data already saved under the old name.
     */
    private companion object {
        const val KEY_PREFETCHED_DATA = "metamap_prefetched_data"
        const val KEY_CONFIG = "metamap_config"
        const val KEY_VERIFICATION_FLOW = "metamap_verification_flow"
        const val KEY_INITIAL_INPUTS = "metamap_initial_inputs"
        const val KEY_VOICE_DATA_TEXT = "metamap_voice_data_text"
        const val KEY_WEB_CONTAINER_CONFIGS = "metamap_web_container_configs"
    }
}
