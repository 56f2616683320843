package com.bravirex.sdk_components.common.models.socket.response.join_room

import kotlinx.serialization.Serializable

/**
 * The non-document steps of a flow. biometrics is a BiometryType id ("none" or absent: no step);
 * an absent phone or email object means no such step.
 */
@Serializable
data class VerificationPatternsResponse(
    val biometrics: String? = null,
    val phoneOwnership: PhoneOwnershipPatternResponse? = null,
    val emailOwnership: EmailOwnershipPatternResponse? = null,
    val documentConsent: Boolean = false,
)

/**
 * An absent optional key means the phone step is required.
 */
@Serializable
data class PhoneOwnershipPatternResponse(
    val optional: Boolean = false,
)

/**
 * attemptLimit and coolDown have no default, so an email object lacking either fails decoding.
 */
@Serializable
data class EmailOwnershipPatternResponse(
    val optional: Boolean = false,
    val attemptLimit: Int,
    val coolDown: Int,
)
