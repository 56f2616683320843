package com.bravirex.sdk_components.analytics.events.phone

import com.bravirex.sdk_components.analytics.events.uploadState.UploadState
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reported as its name only: {"name":"phoneCodeObtained"}.
 */
class PhoneCodeObtained : UploadState("phoneCodeObtained")

/**
 * A wrong code was entered; attempts is the number of failed attempts so far.
 */
class PhoneCodeDenied(val attempts: Int) : UploadState("phoneCodeDenied") {
    /**
     * Adds attempts next to the name, e.g. {"name":"phoneCodeDenied","attempts":2}.
     */
    override val state: JsonElement
        get() = JsonObject(mapOf("name" to JsonPrimitive(name), "attempts" to JsonPrimitive(attempts)))
}
