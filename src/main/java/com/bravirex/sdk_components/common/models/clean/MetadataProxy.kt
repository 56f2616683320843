package com.bravirex.sdk_components.common.models.clean

import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import kotlinx.parcelize.Parcelize

/**
 * Carries the metadata's config to the verification activity as an intent extra.
 */
@Parcelize
data class MetadataProxy(val config: Config) : Parcelable
