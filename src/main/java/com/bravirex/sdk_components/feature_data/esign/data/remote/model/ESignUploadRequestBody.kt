/*
 * Request body that serializes an optional ESignData under the "data" key.
 */
package com.bravirex.sdk_components.feature_data.esign.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class ESignUploadRequestBody(
    val data: ESignData? = null,
)
