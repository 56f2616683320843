package com.bravirex.sdk_components.common.models.clean.verification

import com.bravirex.sdk_components.common.models.clean.MediaVerificationError

/** A decoded verification.input.processed event. */
data class VerificationResult(
    val verificationDataResult: VerificationDataResult?,
    val verificationResultError: VerificationResultError?,
    val optional: Boolean?,
)

/**
 * inputId may be null when the event names no input.
 */
data class VerificationDataResult(val inputId: String?)

data class VerificationResultError(
    val code: String,
    val optional: Boolean,
    val detail: VerificationErrorDetail?,
)

data class VerificationErrorDetail(val text: String?)

/**
 * The outcome of one step's request: data on success, error otherwise. Built through the companion
 * so that a result with no data (`StepVerificationResult(error = e)`) needs no type argument.
 */
class StepVerificationResult<out T> private constructor(
    val data: T?,
    val error: VerificationError?,
) {
    companion object {
        /**
         * Used when there is data. T is inferred from it.
         */
        operator fun <T> invoke(data: T?, error: VerificationError? = null): StepVerificationResult<T> =
            StepVerificationResult(data, error, Unit)

        /**
         * For error-only results, typed Nothing, so they fit any StepVerificationResult<T>.
         */
        operator fun invoke(error: VerificationError? = null): StepVerificationResult<Nothing> =
            StepVerificationResult(null, error, Unit)
    }

    /**
     * The Unit argument makes a call that only this constructor matches, so invoke never resolves
     * to itself.
     */
    @Suppress("UNUSED_PARAMETER")
    private constructor(data: T?, error: VerificationError?, marker: Unit) : this(data, error)
}

/**
 * type is exactly the error given.
 */
class VerificationError(error: MediaVerificationError) {
    val type = error
}
