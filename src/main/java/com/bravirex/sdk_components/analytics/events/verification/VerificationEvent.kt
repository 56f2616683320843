/*
 * Builds the "verification" event. The state, step JSON, document lists, step count and biometry
 * type from the constructor are copied into a serializable description each time it is read, with
 * the state rendered through UploadState.state.
 */
package com.bravirex.sdk_components.analytics.events.verification

import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer

/**
 * The flow as a whole: started, passed or canceled, with the step it happened at.
 */
class VerificationEvent(
    private val state: UploadState,
    private val step: JsonElement,
    private val documents: List<List<String>>,
    private val stepsCount: Int,
    private val biometryType: String?,
) : AnalyticEvent<VerificationEventDescription>(
    name = "verification",
    descriptionSerializer = serializer()
) {
    /**
     * Rebuilt on each read; documents stays nested as given, one inner list per entry.
     */
    override val analyticsData: VerificationEventDescription
        get() = VerificationEventDescription(
            uploadState = state.state,
            step = step,
            documents = documents,
            stepsCount = stepsCount,
            biometryType = biometryType
        )
}

/**
 * JsonElement fields are embedded as they are, so the state and the step appear as nested JSON
 * values; biometryType defaults to null.
 */
@Serializable
class VerificationEventDescription(
    val uploadState: JsonElement,
    val step: JsonElement,
    val documents: List<List<String>>,
    val stepsCount: Int,
    val biometryType: String? = null,
)
