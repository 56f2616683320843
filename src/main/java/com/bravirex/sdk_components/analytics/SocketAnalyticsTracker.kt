/*
 * Turns each analytics event into one flat JSON payload for the socket. A block of session,
 * device, OS and screen fields is built once through the injected Json, copied for each event and
 * extended with the event's name, its encoded description and, when there is one, the flow id.
 * Dependencies are resolved lazily from the SDK's own Koin, so the first track call must happen
 * while that application is registered. The prefetched merchant is read at that first call and
 * throws if prefetch data has not been stored yet. The payload is converted from kotlinx JSON to
 * org.json before it reaches the socket manager.
 */
package com.bravirex.sdk_components.analytics

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.bravirex.sdk_components.analytics.events.AnalyticEvent
import com.bravirex.sdk_components.analytics.events.Tracker
import com.bravirex.sdk_components.analytics.events.wrappedEvent.DeviceAnalyticsData
import com.bravirex.sdk_components.analytics.events.wrappedEvent.OSAnalyticsData
import com.bravirex.sdk_components.analytics.events.wrappedEvent.ScreenAnalyticsData
import com.bravirex.sdk_components.analytics.events.wrappedEvent.SdkAnalyticsData
import com.bravirex.sdk_components.analytics.events.wrappedEvent.WrappedEventAnalyticsData
import com.bravirex.sdk_components.common.Constants
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import org.koin.core.component.inject

/** Socket event that carries analytics on the /sdk-stats namespace. */
internal const val TRACK_ACTIVITY = "trackActivity"

/**
 * Reported as the SDK type when there is no config or its sdkType is null.
 */
private const val SDK_TYPE_DEFAULT = "android"
private const val OS_NAME = "Android"

/**
 * Wraps each event with the flow, device and SDK data and queues it on the analytics socket,
 * which sends it once connected.
 */
internal class SocketAnalyticsTracker(
    private val initConfig: Config?,
    private val flowId: String?,
    private val verificationId: String,
    private val identityId: String,
    private val deviceLocale: String,
    private val sdkLocale: String,
    private val deviceId: String,
) : Tracker, SdkKoinComponent {

    /**
     * Resolved from the SDK's Koin on first access, so constructing the tracker needs no
     * registered Koin, but tracking does.
     */
    private val socketManager by inject<SocketManager>()
    private val prefetchDataHolder by inject<PrefetchDataHolder>()
    private val context by inject<Context>()
    private val json by inject<Json>()

    /**
     * Built on the first track call and reused for every later event, so screen size, carrier and
     * merchant stay as first seen; a later rotation does not change the reported width and height.
     */
    private val wrappedData: JsonObject by lazy {
        val metrics = context.resources.displayMetrics
        // The as? cast yields null when the service is unavailable, and the carrier name then
        // becomes an empty string.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val data = WrappedEventAnalyticsData(
            sdkAnalyticsData = SdkAnalyticsData(
                type = initConfig?.sdkType ?: SDK_TYPE_DEFAULT,
                version = Constants.VERSION_NAME
            ),
            osAnalyticsData = OSAnalyticsData(OS_NAME, Build.VERSION.RELEASE.orEmpty()),
            merchantId = prefetchDataHolder.prefetchedData.merchant.merchantId,
            verificationId = verificationId,
            identityId = identityId,
            deviceLocale = deviceLocale,
            applicationLocale = sdkLocale,
            uuid = deviceId,
            carrierName = telephony?.networkOperatorName.orEmpty(),
            deviceAnalyticsData = DeviceAnalyticsData(
                name = Build.MANUFACTURER.orEmpty(),
                model = Build.MODEL.orEmpty()
            ),
            screenAnalyticsData = ScreenAnalyticsData(
                width = metrics.widthPixels,
                height = metrics.heightPixels,
                density = metrics.density
            )
        )
        // Encoded to a JsonObject once, so each event only copies a map instead of re-serializing
        // the whole block.
        json.encodeToJsonElement(WrappedEventAnalyticsData.serializer(), data).jsonObject
    }

    override fun track(event: AnalyticEvent<*>) {
        // toMutableMap makes a new map, so the per-event keys never land in the shared
        // wrappedData; an event key with the same name as a wrapped field overwrites it.
        val payload = wrappedData.toMutableMap()
        payload[KEY_EVENT_NAME] = JsonPrimitive(event.name)
        // Encoded with the event's own descriptionSerializer through the same Json instance as the
        // wrapped block.
        payload[KEY_EVENT_DESCRIPTION] = event.encodeDescription(json)
        // Without a flow id the key is left out entirely rather than sent as null.
        flowId?.let { payload[KEY_FLOW_ID] = JsonPrimitive(it) }
        // Round-tripped through a string because the socket manager takes an org.json JSONObject.
        socketManager.enqueueAnalytics(TRACK_ACTIVITY, JSONObject(JsonObject(payload).toString()))
    }

    /**
     * Keys added on top of the wrapped block for every event.
     */
    private companion object {
        const val KEY_EVENT_NAME = "eventName"
        const val KEY_EVENT_DESCRIPTION = "eventDescription"
        const val KEY_FLOW_ID = "flowId"
    }
}
