/*
 * A selectable country with its dialing code and, when known, its document subtypes.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Country(
    val code: String,
    val name: String,
    val dialingCode: Int,
    val isUnsupported: Boolean,
    val documentSubTypes: List<DocumentSubtype>? = null,
) : Parcelable
