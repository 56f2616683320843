/*
 * Session data fetched ahead: the token, verification and identity ids, an optional config and
 * consents, and the merchant.
 */
package com.bravirex.sdk_components.common.models.clean.prefetch

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrefetchedData(
    val clientId: String?,
    val sessionToken: String,
    val verificationId: String,
    val identityId: String,
    val config: Config?,
    val prefetchedDataConsent: List<ConsentItem>?,
    val merchant: Merchant
) : Parcelable
