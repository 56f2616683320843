package com.bravirex.sdk_components.common.models.api.request.signals

import kotlinx.serialization.Serializable

/**
 * The device signals of one verification; [verificationId] also names the URL it goes to.
 */
@Serializable
class SignalsDataBody internal constructor(
    val verificationId: String,
    internal val signals: SignalsData
)
