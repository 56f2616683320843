package com.bravirex.sdk_components.common

/**
 * Empty until the start-up provider sets it. Anything reading it earlier gets an empty version.
 */
internal object Constants {
    /**
     * Set by the start-up provider when the process starts.
     */
    var VERSION_NAME: String = ""
}
