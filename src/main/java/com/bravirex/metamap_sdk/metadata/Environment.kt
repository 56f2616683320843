/*
 * Maps an environment name to a parcelable sealed type: Staging, Devel or Production.
 */
package com.bravirex.metamap_sdk.metadata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Metamap environment details.
 */
sealed class Environment private constructor(val name: String?) : Parcelable {

    companion object {

        /**
         * Name prefix of development environments.
         */
        private const val PREFIX_DEV_ENV_NAME = "devel"

        /**
         * Name of the staging environment.
         */
        private const val STAGING_ENV_NAME = "staging"

        internal fun environmentFromString(envString: String): Environment {
            return when {
                // Matching is exact and case-sensitive, so "Staging" falls through to Production.
                envString == STAGING_ENV_NAME -> Staging
                // Any name with this prefix keeps its full text, so "devel-2" becomes
                // Devel("devel-2"), whose toString returns "devel-2".
                envString.startsWith(PREFIX_DEV_ENV_NAME) -> Devel(envString)
                else -> Production
            }
        }
    }

    @Parcelize
    class Devel(private val develName: String) : Environment(develName) {
        override fun toString(): String = develName
    }

    @Parcelize
    object Staging : Environment(STAGING_ENV_NAME)

    /**
     * Production has a null name, and any unmatched string, including an empty one, resolves to
     * it.
     */
    @Parcelize
    object Production : Environment(null)
}
