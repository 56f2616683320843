/*
 * Bundles twelve categories of device signals into one serializable object, encoded with the keys
 * device, bluetooth, network, locale, carrier, hardware, screen, sensors, audio, disk, battery and
 * application.
 */
package com.bravirex.sdk_components.common.models.api.request.signals

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SignalsData(
    @SerialName("device")
    val deviceData: DeviceData,
    @SerialName("bluetooth")
    val bluetoothData: BlueToothData,
    @SerialName("network")
    val networkData: NetworkData,
    @SerialName("locale")
    val localData: LocalData,
    @SerialName("carrier")
    val carrierData: CarrierData,
    @SerialName("hardware")
    val hardwareData: HardwareData,
    @SerialName("screen")
    val screenData: ScreenData,
    @SerialName("sensors")
    val sensorsData: SensorsData,
    @SerialName("audio")
    val audioData: AudioData,
    @SerialName("disk")
    val discData: DiscData,
    @SerialName("battery")
    val batteryData: BatteryData,
    @SerialName("application")
    val applicationData: ApplicationData,
)
