package com.bravirex.sdk_components.common.models.clean.input

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The data the server keeps for a processed input; countryCode is the ISO code it found (e.g. the
 * IP country of "connection-data").
 */
@Parcelize
data class InputData(
    val countryCode: String? = null,
) : Parcelable
