package com.bravirex.sdk_components.common.models.clean.prefetch

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A consent the user must give for a step: the country and the document types it covers.
 */
@Parcelize
data class ConsentItem(
    val stepId: String,
    val country: String,
    val documents: List<String>
) : Parcelable
