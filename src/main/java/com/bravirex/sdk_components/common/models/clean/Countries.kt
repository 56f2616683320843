package com.bravirex.sdk_components.common.models.clean

/**
 * ISO codes of the countries whose documents also need a region (state or province).
 */
enum class Countries {
    /**
     * The constant names are the codes themselves.
     */
    US,
    CA,
}
