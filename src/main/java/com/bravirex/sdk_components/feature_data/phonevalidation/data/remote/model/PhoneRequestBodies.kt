/*
 * JSON bodies for the phone step: one for sending an SMS code, and one for checking it, which
 * repeats the number fields and adds the code.
 */
package com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
internal class SendSmsRequestBody(
    val countryCode: String,
    val dialingCode: Int,
    val phoneNumber: String,
)

@Serializable
internal class VerifyPhoneRequestBody(
    val countryCode: String,
    val dialingCode: Int,
    val phoneNumber: String,
    val code: String,
)
