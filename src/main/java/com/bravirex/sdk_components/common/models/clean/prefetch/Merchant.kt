/*
 * The merchant of a prefetched verification, carried inside PrefetchedData.
 */
package com.bravirex.sdk_components.common.models.clean.prefetch

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Merchant(
    val businessName: String,
    val merchantId: String
) : Parcelable
