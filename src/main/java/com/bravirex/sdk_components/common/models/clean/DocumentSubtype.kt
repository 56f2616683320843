/*
 * One subtype of a document, listed in a Country's documentSubTypes.
 */
package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentSubtype(
    val id: String,
    val name: String,
) : Parcelable
