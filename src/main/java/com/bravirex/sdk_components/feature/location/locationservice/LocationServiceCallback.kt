/*
 * Receives each new location fix, or the exception that ended fetching.
 */
package com.bravirex.sdk_components.feature.location.locationservice

import com.bravirex.sdk_components.feature.location.MetaMapLocationData

interface LocationServiceCallback {
    fun onLocationChange(data: MetaMapLocationData)
    fun onLocationFetchException(e: Exception)
}
