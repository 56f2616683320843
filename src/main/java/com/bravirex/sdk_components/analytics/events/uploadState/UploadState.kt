/*
 * Defines the states that events report, each rendered as a JSON object keyed by "name", with
 * extra fields for some states.
 */
package com.bravirex.sdk_components.analytics.events.uploadState

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject

/**
 * The state an event reports, serialized as an object whose "name" says which state it is.
 */
abstract class UploadState(val name: String) {
    /**
     * Subclasses that carry more data override this; for Started it gives {"name":"started"}.
     */
    open val state: JsonElement
        get() = JsonObject(mapOf("name" to JsonPrimitive(name)))
}

class Started : UploadState("started")

class Skipped : UploadState("skipped")

class MediaObtained(val source: String) : UploadState("mediaObtained") {
    /**
     * Encoded with the default Json instance rather than the injected one.
     */
    override val state: JsonElement
        get() = Json.encodeToJsonElement(MediaObtainedData.serializer(), MediaObtainedData(name, source))
}

class Failed(
    val errorCode: String,
    val retryCount: Int = 0,
    val errorMessage: String? = null,
) : UploadState("failed") {
    /**
     * Like MediaObtained, this uses the global Json, so the injected instance's settings do not
     * apply to failure states.
     */
    override val state: JsonElement
        get() = Json.encodeToJsonElement(
            FailedData.serializer(),
            FailedData(name, errorCode, retryCount, errorMessage)
        )
}
