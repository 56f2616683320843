package com.bravirex.sdk_components.common.koin

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Resolves from the SDK's own Koin application, never from the host app's global Koin.
 */
interface SdkKoinComponent : KoinComponent {

    /**
     * Throws when the SDK's Koin is not started, for example when a lazy inject is first used
     * after the verification activity finished.
     */
    override fun getKoin(): Koin = SdkKoinContext.koinApp?.koin
        ?: throw IllegalStateException("The SDK's Koin application is not started")
}
