/*
 * Holds the context sent with a wrapped analytics event, serialized by kotlinx.serialization;
 * nested SDK, OS, device and screen objects appear under the short keys "sdk", "os", "device" and
 * "screen".
 */
package com.bravirex.sdk_components.analytics.events.wrappedEvent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property type must itself be serializable, or the generated serializer fails to compile.
 */
@Serializable
class WrappedEventAnalyticsData(
    @SerialName("sdk") val sdkAnalyticsData: SdkAnalyticsData,
    @SerialName("os") val osAnalyticsData: OSAnalyticsData,
    val merchantId: String,
    val verificationId: String,
    val identityId: String,
    val deviceLocale: String,
    val applicationLocale: String,
    val uuid:String,
    val carrierName:String,
    @SerialName("device") val deviceAnalyticsData: DeviceAnalyticsData,
    @SerialName("screen") val screenAnalyticsData: ScreenAnalyticsData
){

}
