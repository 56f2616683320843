package com.bravirex.sdk_components.featue_common.ui.camera

/**
 * The permission side of a camera screen: it asks for what it needs, then opens the camera, or
 * reports the denial.
 */
internal interface CameraPermissionFragment {

    /**
     * Opens the camera at once when the permission is held; otherwise it asks first and opens only
     * on a grant.
     */
    fun checkPermissionAndOpenCamera()

    /**
     * The user refused, but the system may still ask again.
     */
    fun onPermissionDenied(vararg permission: String)

    /**
     * The user refused and asked not to be asked again: only the system settings can grant it now.
     */
    fun onPermissionPermanentlyDenied(permission: String)
}
