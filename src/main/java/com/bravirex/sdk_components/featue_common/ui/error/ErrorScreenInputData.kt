package com.bravirex.sdk_components.featue_common.ui.error

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.bravirex.metamap_sdk.R
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import kotlinx.parcelize.Parcelize

/**
 * Analytics screen name of the error screen.
 */
internal val baseErrorScreenAnalytics = "baseError"

/**
 * What the error screen shows; featureType is the id of the MediaVerificationError behind it.
 */
@Parcelize
internal data class ErrorScreenInputData(
    @DrawableRes val icon: Int,
    val title: String,
    val description: String,
    val primaryButtonText: String,
    val analyticsData: String,
    val featureType: String
) : Parcelable

/**
 * Error screen data for a device problem (e.g. no usable camera), with the hardware-error icon.
 */
internal fun prepareMediaErrorScreenData(
    title: String,
    subtitle: String,
    primaryButtonLabel: String
) = ErrorScreenInputData(
    icon = R.drawable.metamap_ic_hardware_error,
    title = title,
    description = subtitle,
    primaryButtonText = primaryButtonLabel,
    analyticsData = baseErrorScreenAnalytics,
    featureType = MediaVerificationError.OTHER.id
)
