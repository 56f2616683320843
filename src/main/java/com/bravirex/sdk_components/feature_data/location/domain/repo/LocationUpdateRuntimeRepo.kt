package com.bravirex.sdk_components.feature_data.location.domain.repo

/**
 * Remembers, for the running verification, whether the location step was uploaded.
 */
internal class LocationUpdateRuntimeRepo {
    /**
     * Starts false. The flag lives only as long as this instance and is not stored anywhere.
     */
    private var locationUploaded = false

    fun isLocationUploaded(): Boolean = locationUploaded

    fun setLocationUploaded(uploaded: Boolean) {
        locationUploaded = uploaded
    }
}
