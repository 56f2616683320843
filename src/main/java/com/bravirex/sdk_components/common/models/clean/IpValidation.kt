/*
 * The allowed regions of the flow's IP check, mapped from ipValidationResponse.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IpValidation(
    val allowedRegions: List<String>?,
) : Parcelable
