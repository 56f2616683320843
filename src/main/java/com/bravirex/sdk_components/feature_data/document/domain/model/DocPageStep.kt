/*
 * Parcelable pairing of a document page with a group number and two file path strings, so it can
 * be passed through Android bundles and intents.
 */
package com.bravirex.sdk_components.feature_data.document.domain.model

import android.os.Parcelable
import com.bravirex.sdk_components.common.models.clean.DocPage
import com.bravirex.sdk_components.common.models.clean.Document
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocPageStep<T : Document>(
    val docPage: DocPage<T>,
    val group: Int,
    val previewPath: String,
    val filePath: String
) : Parcelable
