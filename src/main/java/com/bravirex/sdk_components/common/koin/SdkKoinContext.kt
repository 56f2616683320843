package com.bravirex.sdk_components.common.koin

import org.koin.core.KoinApplication

/**
 * Holds the SDK's Koin application while a verification activity is alive.
 */
internal object SdkKoinContext {

    /**
     * Volatile so that setting or clearing it on one thread is seen by track() on another.
     */
    @Volatile
    var koinApp: KoinApplication? = null

    fun isRegistered(): Boolean = koinApp != null

    /**
     * Only forgets the application; closing it is left to the caller, which may still resolve
     * from it.
     */
    fun unInitialize() {
        koinApp = null
    }
}
