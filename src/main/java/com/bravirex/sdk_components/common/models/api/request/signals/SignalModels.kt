/*
 * Serializable groups of device signals, one class for each area: device, Bluetooth, network,
 * locale, carrier, hardware, screen, audio, disc, battery and application. Every field is nullable
 * and defaults to null, so a signal that cannot be read can stay unset while the rest are filled.
 */
package com.bravirex.sdk_components.common.models.api.request.signals

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceData(
    val manufacturer: String? = null,
    val brand: String? = null,
    val model: String? = null,
    val osVersion: String? = null,
    val apiLevel: Int? = null
)

@Serializable
internal data class BlueToothData(
    val isSupported: Boolean? = null,
    val isEnabled: Boolean? = null
)

@Serializable
internal data class NetworkData(
    val isConnected: Boolean? = null,
    val connectionType: String? = null
)

@Serializable
internal data class LocalData(
    val language: String? = null,
    val country: String? = null,
    val timeZone: String? = null
)

@Serializable
internal data class CarrierData(
    val name: String? = null,
    val countryIso: String? = null
)

/**
 * totalMemoryBytes is a Long because memory sizes in bytes can exceed the Int range.
 */
@Serializable
internal data class HardwareData(
    val cpuCores: Int? = null,
    val totalMemoryBytes: Long? = null
)

/**
 * density is a Float because it can be fractional.
 */
@Serializable
internal data class ScreenData(
    val widthPixels: Int? = null,
    val heightPixels: Int? = null,
    val density: Float? = null
)

@Serializable
internal data class AudioData(
    val ringerMode: String? = null,
    val musicVolume: Int? = null,
    val maxMusicVolume: Int? = null
)

/**
 * Byte counts are Longs for the same reason as totalMemoryBytes.
 */
@Serializable
internal data class DiscData(
    val totalBytes: Long? = null,
    val freeBytes: Long? = null
)

@Serializable
internal data class BatteryData(
    val level: Int? = null,
    val isCharging: Boolean? = null
)

@Serializable
internal data class ApplicationData(
    val packageName: String? = null,
    val versionName: String? = null,
    val sdkVersion: String? = null
)
