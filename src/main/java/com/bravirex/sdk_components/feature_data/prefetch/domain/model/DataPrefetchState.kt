package com.bravirex.sdk_components.feature_data.prefetch.domain.model

import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData

sealed class DataPrefetchState {

    data class ErrorState(val error: MediaVerificationError) : DataPrefetchState()

    data class VerificationCreateSuccess(
        val prefetchedData: PrefetchedData,
        val voiceDataText: String?
    ) : DataPrefetchState()
}
