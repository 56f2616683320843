package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A web verification step offered by the room: inputId names its input, retrievingUri is the page
 * to show, order its 0-based place among the steps (null: last).
 */
@Parcelize
data class WebContainerConfig(
    val inputId: String,
    val iconUri: String,
    val retrievingUri: String,
    val translationUri: String,
    val order: Int?,
) : Parcelable
