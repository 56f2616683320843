/*
 * Sets up the SDK's shared infrastructure when the content provider starts, by registering a
 * verification lifecycle listener and the performance reporter on the application. When a
 * verification activity is created, the listener builds a Koin application from the four modules
 * and stores it in SdkKoinContext. When the activity finishes, it clears that context, unloads the
 * modules, closes Koin and then closes the HTTP client. Setup and teardown therefore follow the
 * verification screen's lifetime.
 */
package com.bravirex.metamap_sdk

import android.app.Application
import com.bravirex.sdk_components.common.Constants
import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.koin.SdkKoinContext
import com.bravirex.sdk_components.core.DefaultContentProvider
import com.bravirex.sdk_components.crash_reporter.reporter.SentryPerformanceReporter
import com.bravirex.sdk_components.di.apiModule
import com.bravirex.sdk_components.di.applicationModule
import com.bravirex.sdk_components.di.repoModule
import com.bravirex.sdk_components.di.viewModelModule
import com.bravirex.sdk_components.featue_common.ui.verification.DefaultVerificationActivityLifeCycleListener
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication

internal class SdkStartUpProvider() : DefaultContentProvider(), SdkKoinComponent {
    val modules =
        applicationModule +
                repoModule +
                viewModelModule +
                apiModule

    private val scope = CoroutineScope(Dispatchers.IO)

    private val listener = object : DefaultVerificationActivityLifeCycleListener() {
        override fun onCreate() {
            // The guard keeps a repeated onCreate from replacing an existing Koin application and
            // the singletons it already holds.
            if (!SdkKoinContext.isRegistered()) {
                SdkKoinContext.koinApp = koinApplication {
                    androidLogger(Level.ERROR)
                    androidContext(context as Application)
                    modules(modules)
                }
            }
        }

        override fun onFinishing() {
            if (SdkKoinContext.isRegistered()) {
                // Without a Koin application there is nothing to tear down
                val koinApp = SdkKoinContext.koinApp ?: return
                val koin = koinApp.koin
                // The koin reference was captured above, so the HTTP client can still be resolved
                // after the context is cleared.
                SdkKoinContext.unInitialize()
                // The client is fetched before the modules are unloaded and Koin is closed,
                // because it cannot be resolved afterwards.
                val httpClient = koin.get<HttpClient>()
                koinApp.unloadModules(modules)
                koinApp.close()
                // Closing runs on the IO scope, off the thread that calls onFinishing.
                scope.launch {
                    httpClient.close()
                }
            }
            // This runs even when no Koin application was registered.
            SentryPerformanceReporter.unregisterActivityLifecycleIntegration()
        }
    }

    override fun onProviderCreate(application: Application) {
        Constants.VERSION_NAME = "3.22.4"
        // Unregistering first means a second call never adds the listener twice.
        application.unregisterActivityLifecycleCallbacks(listener)
        application.registerActivityLifecycleCallbacks(listener)
        SentryPerformanceReporter.registerActivityLifecycleIntegration(application)
    }
}
