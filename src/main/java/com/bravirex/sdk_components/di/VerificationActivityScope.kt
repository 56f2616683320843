/*
 * Resolves dependencies from a Koin scope keyed by the VerificationActivity class name. On first
 * use it reuses a scope already in the registry, or creates one. close releases the scope only
 * while the SDK Koin context is registered and the scope is still open.
 */
package com.bravirex.sdk_components.di

import com.bravirex.sdk_components.common.koin.SdkKoinComponent
import com.bravirex.sdk_components.common.koin.SdkKoinContext
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier

class VerificationActivityScope : SdkKoinComponent {

    val scope by lazy {
        val scopeName = VerificationActivity::class.java.name
        val qualifier = TypeQualifier(VerificationActivity::class)
        // Looking the scope up by name first lets separate instances share one scope instead of
        // each creating its own.
        getKoin().scopeRegistry.getScopeOrNull(scopeName) ?: getKoin().createScope(scopeName, qualifier)
    }

    inline fun <reified T : Any> get(
        qualifier: Qualifier? = null,
        noinline parameters: ParametersDefinition? = null
    ): T {
        return scope.get<T>(qualifier, parameters)
    }

    fun close(){
        // Reading scope here creates it if get was never called.
        if (SdkKoinContext.isRegistered() && !scope.closed) scope.close()
    }
}
