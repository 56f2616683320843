/*
 * Gathers session identifiers and locales from prefetched data, preferences and LocaleManager,
 * then hands Analytics a list holding one socket tracker built from them.
 */
package com.bravirex.sdk_components.analytics

import com.bravirex.sdk_components.analytics.events.Analytics
import com.bravirex.sdk_components.common.managers.LocaleManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.shared_pref.SharedPreferenceManager
import java.util.Locale

internal class AnalyticsRegistry  (
    private val sharedPreferenceManager: SharedPreferenceManager,
    private val prefetchDataHolder: PrefetchDataHolder,
    private val analytics: Analytics,
) {

    /**
     * The prefetch holder must already hold config, flow and prefetched data, since each is read
     * here. Every call builds a new tracker from the current values.
     */
    fun initAnalytics() {
        val config = prefetchDataHolder.config
        val flowId = prefetchDataHolder.verificationFlow.id
        val verificationId = prefetchDataHolder.prefetchedData.verificationId
        val deviceId = sharedPreferenceManager.deviceUUID()
        val identityId = prefetchDataHolder.prefetchedData.identityId
        // This is the device's default language code, for example "en". The SDK's chosen language
        // comes separately from LocaleManager and may differ.
        val deviceLocale = Locale.getDefault().language
        val sdkLocale = LocaleManager.getLanguageId()

        val listTrackers = listOf(
            SocketAnalyticsTracker(
            initConfig = config,
            flowId = flowId,
            verificationId = verificationId,
            identityId = identityId,
            deviceLocale = deviceLocale,
            sdkLocale = sdkLocale,
            deviceId = deviceId,
        )
        )
        analytics.setTrackers(listTrackers)
    }
}
