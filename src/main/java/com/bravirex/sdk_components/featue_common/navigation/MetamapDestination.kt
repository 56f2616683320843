package com.bravirex.sdk_components.featue_common.navigation

import android.os.Bundle

/**
 * A global navigation action of the graph plus the arguments of the screen it opens. Each
 * destination() builds a fresh Bundle, so callers may add to args before navigating.
 */
internal class MetamapDestination(
    val actionId: Int,
    val args: Bundle
)
