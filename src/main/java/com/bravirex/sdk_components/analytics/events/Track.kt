package com.bravirex.sdk_components.analytics.events

import com.bravirex.sdk_components.common.koin.SdkKoinContext

/**
 * Tracks the event through the SDK's Analytics; does nothing while the SDK's Koin is not
 * registered (before the verification activity starts or after it finished).
 */
internal fun track(event: AnalyticEvent<*>) {
    if (!SdkKoinContext.isRegistered()) return
    // koinApp is read again because it may be cleared between the check and this read.
    val koinApp = SdkKoinContext.koinApp ?: return
    koinApp.koin.get<Analytics>().track(event)
}
