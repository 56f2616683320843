/*
 * Serializable request body that puts EmailUploadData under the JSON key "data", next to an
 * optional inputType.
 */
package com.bravirex.sdk_components.feature_data.email.data.remote.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class EmailUploadRequestBody(
    @SerialName("data")
    val uploadData: EmailUploadData? = null,
    val inputType: String? = null,
)
