/*
 * Holds the location step's request bodies: a serializable reading of the device's position and
 * device details, a skip marker, and a mapper from MetaMapLocationData.
 */
package com.bravirex.sdk_components.feature_data.location.domain.model

import com.bravirex.sdk_components.feature.location.MetaMapLocationData
import kotlinx.serialization.Serializable

/**
 * Every field is nullable, so a reading that lacks some values can still be built and sent.
 */
@Serializable
internal class LocationIntelligenceRequestBody(
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val accuracy: Float?,
    val deviceName: String?,
    val osVersion: String?,
    val timestamp: Long?
)

/**
 * Body of a skipped location step: `{"skip":true}`.
 */
@Serializable
internal class LocationSkipRequestBody(val skip: Boolean)

/**
 * Copies the fields one to one and renames only accuracyInMeter, deviceNameWithModel and
 * timestampMillis to the body's names.
 */
internal fun MetaMapLocationData.toLocationIntelligenceRequestBody() = LocationIntelligenceRequestBody(
    latitude = latitude,
    longitude = longitude,
    altitude = altitude,
    accuracy = accuracyInMeter,
    deviceName = deviceNameWithModel,
    osVersion = osVersion,
    timestamp = timestampMillis
)
