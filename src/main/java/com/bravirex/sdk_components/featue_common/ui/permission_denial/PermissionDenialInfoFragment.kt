/*
 * Receives one permission string through destination(). onViewCreated maps it to an icon and two
 * strings, and the button opens the system settings page for this package. onResume checks the
 * grant again every time the screen is resumed.
 */
package com.bravirex.sdk_components.featue_common.ui.permission_denial

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.bravirex.metamap_sdk.R
import com.bravirex.metamap_sdk.databinding.MetamapFragmentPermissionDenialInfoBinding
import com.bravirex.sdk_components.analytics.events.track
import com.bravirex.sdk_components.analytics.events.userAction.Clicked
import com.bravirex.sdk_components.analytics.events.userAction.UserActionEvent
import com.bravirex.sdk_components.core.utils.view_binding.viewBinding
import com.bravirex.sdk_components.featue_common.navigation.MetamapDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

/**
 * Shown when a permission was denied for good: explains why it is needed and opens the app's
 * system settings. Once the user comes back with the permission granted, the previous screen
 * shows again.
 */
internal class PermissionDenialInfoFragment :
    BaseVerificationFragment(R.layout.metamap_fragment_permission_denial_info) {

    private val binding by viewBinding(MetamapFragmentPermissionDenialInfoBinding::bind)

    /**
     * Read from the arguments on every access rather than cached; it throws if the argument is
     * missing, so the screen must be opened through destination().
     */
    private val permission: String
        get() = requireNotNull(requireArguments().getString(ARG_PERMISSION))

    override val screenName: String
        get() = "permissionDenial"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only CAMERA and RECORD_AUDIO have their own texts; any other permission string, not only
        // location ones, falls back to the location art and texts.
        val (icon, title, subtitle) = when (permission) {
            Manifest.permission.CAMERA -> Triple(
                R.drawable.metamap_ic_permission_camera,
                R.string.metamap_shell_camera_permission_title,
                R.string.metamap_shell_camera_permission_subtitle
            )
            Manifest.permission.RECORD_AUDIO -> Triple(
                R.drawable.metamap_ic_permission_microphone,
                R.string.metamap_shell_microphone_permission_title,
                R.string.metamap_shell_microphone_permission_subtitle
            )
            else -> Triple(
                R.drawable.metamap_ic_permission_location,
                R.string.metamap_shell_location_permission_title,
                R.string.metamap_shell_location_permission_subtitle
            )
        }
        with(binding) {
            ivMain.setImageResource(icon)
            tvTitle.setText(title)
            tvSubtitle.setText(subtitle)
            btnPrimaryAction.setOnClickListener {
                track(UserActionEvent(Clicked(), screenName, "openSettingsButton"))
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null)
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, so if the permission is already granted when the
        // screen appears, it leaves at once.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            navigation.back()
        }
    }

    companion object {
        private const val ARG_PERMISSION = "ARG_PERMISSION"

        /**
         * permission is a manifest permission name such as Manifest.permission.CAMERA, compared
         * against the constants in onViewCreated.
         */
        fun destination(permission: String) =
            MetamapDestination(R.id.toPermissionDenialInfo, bundleOf(ARG_PERMISSION to permission))
    }
}
