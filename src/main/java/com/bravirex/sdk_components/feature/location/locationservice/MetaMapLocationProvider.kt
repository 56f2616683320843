/*
 * Reports the device location to one LocationServiceCallback. A start call picks the best enabled
 * provider for coarse accuracy, delivers that provider's cached last-known fix at once, then
 * registers this object for live updates. Every fix, cached or live, passes through
 * onLocationChanged, which adds the device name, OS version and the current time in milliseconds
 * before handing it on. Stopping removes the updates and drops both the manager and the callback
 * reference, and a new start sets both again.
 */
package com.bravirex.sdk_components.feature.location.locationservice

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import com.bravirex.sdk_components.core.utils.LocationExtensions
import com.bravirex.sdk_components.feature.location.toMetamapLocation
import java.lang.ref.WeakReference

/**
 * Permission is not checked here, so callers must hold location permission before starting, or the
 * manager calls can throw a SecurityException.
 */
@SuppressLint("MissingPermission")
class MetaMapLocationProvider(private val context: Application) : LocationServiceProvider,
    LocationListener {
    private var locationManager: LocationManager? = null

    /**
     * The callback is held weakly so this provider does not keep it alive; once it is collected or
     * cleared, get() returns null and every notification becomes a no-op.
     */
    private var listenerWeakRef: WeakReference<LocationServiceCallback>? = null

    private fun createLocationRequest(locationServiceCallback: LocationServiceCallback) {
        listenerWeakRef = WeakReference(locationServiceCallback)
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager != null) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            // With enabledOnly set to true this returns null when no enabled provider matches, and
            // then the callback gets a LocationException and no updates are requested.
            val bestProvider =
                locationManager!!.getBestProvider(criteria, true)
            if (bestProvider != null) {
                var location: Location? =
                    locationManager!!.getLastKnownLocation(bestProvider)
                if (location != null) {
                    // The cached fix goes down the same path as live fixes, so the callback may
                    // stop updates before the request below is made.
                    onLocationChanged(location)
                }

                // Asks for updates at most every 1000 ms and after a move of at least 0.1 m, unless
                // the cached fix was good enough and the callback has already stopped the updates.
                locationManager?.requestLocationUpdates(
                    bestProvider,
                    1000,
                    .1f,
                    this@MetaMapLocationProvider
                )
            } else {
                listenerWeakRef?.get()?.onLocationFetchException(LocationException())
            }
        }
    }

    override fun startLocationUpdates(callback: LocationServiceCallback) {
        createLocationRequest(callback)
    }

    override fun stopLocationUpdates() {
        // Updates must be removed before clearResource nulls the manager, because afterwards the
        // safe call would skip the removal.
        locationManager?.removeUpdates(this)
        clearResource()
    }

    private fun clearResource() {
        locationManager = null
        listenerWeakRef?.clear()
    }

    override fun onLocationChanged(location: Location) {
        // This timestamp records when the fix reached this method, not the fix's own time.
        val mills = System.currentTimeMillis()
        listenerWeakRef?.get()?.onLocationChange(
            location.toMetamapLocation(
                LocationExtensions.getDeviceNameWithModel(),
                LocationExtensions.getDeviceOSVersion(),
                mills
            )
        )

    }

    /**
     * A disabled provider is reported with the same LocationException as a missing one, and the
     * registered updates stay in place.
     */
    override fun onProviderDisabled(provider: String) {
        listenerWeakRef?.get()?.onLocationFetchException(LocationException())
    }


}
