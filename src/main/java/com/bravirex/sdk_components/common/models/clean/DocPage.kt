package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One page of a document; page 1 is the front side.
 */
@Parcelize
data class DocPage<T : Document>(
    val document: T,
    val page: Int,
) : Parcelable {
    /**
     * Any page other than 1, including 0, counts as not the front.
     */
    val isFrontSide: Boolean get() = page == 1
}
