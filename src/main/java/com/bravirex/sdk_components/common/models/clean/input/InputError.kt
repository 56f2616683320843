/*
 * The error of a processed input; detail may add text and the number of attempts left.
 */
package com.bravirex.sdk_components.common.models.clean.input

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InputError(
    val code: String,
    val isCritical: Boolean,
    val detail: InputErrorDetail? = null,
) : Parcelable

@Parcelize
data class InputErrorDetail(
    val text: String?,
    val attemptsLeft: Int?,
) : Parcelable
