/*
 * Starts location updates for a single callback, and stops them.
 */
package com.bravirex.sdk_components.feature.location.locationservice

interface LocationServiceProvider {
    fun startLocationUpdates(callback: LocationServiceCallback)
    fun stopLocationUpdates()
}
