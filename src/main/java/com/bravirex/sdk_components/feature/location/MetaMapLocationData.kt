package com.bravirex.sdk_components.feature.location

import android.location.Location

/**
 * One location fix as the SDK reports it; every field is null in the empty value a skip sends.
 */
data class MetaMapLocationData(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val accuracyInMeter: Float? = null,
    val deviceNameWithModel: String? = null,
    val osVersion: String? = null,
    val timestampMillis: Long? = null
)

/**
 * Altitude and accuracy are null when the fix lacks them, so a missing value is not reported as 0.
 * Latitude and longitude are always set.
 */
fun Location.toMetamapLocation(
    deviceNameWithModel: String,
    osVersion: String,
    timestampMillis: Long
) = MetaMapLocationData(
    latitude = latitude,
    longitude = longitude,
    altitude = if (hasAltitude()) altitude else null,
    accuracyInMeter = if (hasAccuracy()) accuracy else null,
    deviceNameWithModel = deviceNameWithModel,
    osVersion = osVersion,
    timestampMillis = timestampMillis
)
