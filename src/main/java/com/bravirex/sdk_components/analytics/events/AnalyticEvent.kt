package com.bravirex.sdk_components.analytics.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * An analytics event: its name and a description that descriptionSerializer turns into JSON.
 */
abstract class AnalyticEvent<T>(
    val name: String,
    val descriptionSerializer: KSerializer<T>,
) {
    /**
     * Must be the type that descriptionSerializer encodes.
     */
    abstract val analyticsData: T

    /**
     * Evaluated on each call, and subclasses build analyticsData in a getter.
     */
    internal fun encodeDescription(json: Json): JsonElement =
        json.encodeToJsonElement(descriptionSerializer, analyticsData)
}
