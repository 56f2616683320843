package com.bravirex.sdk_components.common.models.clean.input

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One input of the verification (e.g. "document-photo", "connection-data"); status is null while
 * the input is pending.
 */
@Parcelize
data class Input(
    val id: String,
    val status: InputStatus?,
    val inputData: InputData? = null,
    val error: InputError? = null,
) : Parcelable
