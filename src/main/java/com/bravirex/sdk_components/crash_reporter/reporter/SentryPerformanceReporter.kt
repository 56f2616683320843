package com.bravirex.sdk_components.crash_reporter.reporter

import android.app.Application
import io.sentry.android.core.ActivityFramesTracker
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.BuildInfoProvider
import io.sentry.util.LoadClass

/**
 * Traces the SDK's activity (start-up and display times) through Sentry's activity lifecycle
 * integration on the SDK's own Sentry client.
 */
internal object SentryPerformanceReporter {

    private var integration: ActivityLifecycleIntegration? = null

    @Synchronized
    fun registerActivityLifecycleIntegration(application: Application) {
        // Registering twice would add a second set of lifecycle callbacks.
        if (integration != null) return
        val options = SdkSentry.options(application)
        // Registered on the SDK scopes, so traces go to the SDK client, whose sampler keeps only
        // VerificationActivity.
        integration = ActivityLifecycleIntegration(
            application,
            BuildInfoProvider(options.logger),
            ActivityFramesTracker(LoadClass(), options)
        ).also { it.register(SdkSentry.scopes(application), options) }
    }

    /** Removes the integration's lifecycle callbacks and stops its frame tracking. */
    @Synchronized
    fun unregisterActivityLifecycleIntegration() {
        integration?.close()
        // Cleared so that a later call can register again.
        integration = null
    }
}
