package com.bravirex.sdk_components.crash_reporter.reporter

import android.content.Context
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.Constants
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import io.sentry.IScopes
import io.sentry.Scope
import io.sentry.Scopes
import io.sentry.SentryClient
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions

internal const val SDK_PACKAGE = "com.bravirex"

/**
 * The SDK's own Sentry client and scopes, apart from the static Sentry a host app may use, so
 * that the SDK neither replaces nor reports into the host's setup.
 */
internal object SdkSentry {

    private var options: SentryAndroidOptions? = null
    private var scopes: IScopes? = null

    @Synchronized
    fun options(context: Context): SentryAndroidOptions = options ?: SentryAndroidOptions().apply {
        dsn = context.getString(R.string.metamap_sentry_dsn)
        release = Constants.VERSION_NAME
        // Frames from the SDK package are marked in-app in reported stack traces.
        addInAppInclude(SDK_PACKAGE)
        isEnableActivityLifecycleBreadcrumbs = false
        // Only the SDK's activity is traced; transactions of the host's activities are dropped.
        tracesSampler = SentryOptions.TracesSamplerCallback { sampling ->
            if (sampling.transactionContext.name == VerificationActivity::class.java.simpleName) 1.0 else 0.0
        }
    }.also { options = it }

    @Synchronized
    fun scopes(context: Context): IScopes = scopes ?: run {
        val options = options(context)
        // Only the global scope holds the client, so captures through these scopes use the SDK's
        // DSN.
        val globalScope = Scope(options).apply { bindClient(SentryClient(options)) }
        // The current and isolation scopes start empty; "sdk" is recorded as the creator of the
        // scopes.
        Scopes(Scope(options), Scope(options), globalScope, "sdk")
    }.also { scopes = it }
}
