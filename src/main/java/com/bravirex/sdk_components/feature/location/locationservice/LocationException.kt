package com.bravirex.sdk_components.feature.location.locationservice

/**
 * No enabled location provider, or the one in use was switched off.
 */
class LocationException : Exception("No location provider is available")
