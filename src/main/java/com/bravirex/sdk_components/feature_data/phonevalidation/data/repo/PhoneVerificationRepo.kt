package com.bravirex.sdk_components.feature_data.phonevalidation.data.repo

import com.bravirex.sdk_components.common.api.errorCode
import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.Country
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.common.models.clean.verification.VerificationError
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.PhoneVerificationApi
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.SendSmsRequestBody
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.model.VerifyPhoneRequestBody
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * A single: the country picked on the dialing-code screen and the number of SMS sends are shared
 * by the phone input and SMS code screens.
 */
class PhoneVerificationRepo internal constructor(
    private val phoneApi: PhoneVerificationApi,
    private val json: Json
) {

    companion object {
        /** SMS sends allowed per verification before the step counts as exhausted. */
        const val PHONE_INPUT_LIMIT = 3
        const val RESEND_COOLDOWN_SECONDS = 30
    }

    private val mutableSelectedCountry = MutableStateFlow<Country?>(null)

    /** The country last picked for the phone number; null until one is set. */
    val selectedCountry: StateFlow<Country?> get() = mutableSelectedCountry

    /** SMS sends attempted in this verification, successful or not. */
    var phoneInputCount: Int = 0
        private set

    /**
     * Emits to selectedCountry collectors only when the new country differs from the current one,
     * since StateFlow skips equal values.
     */
    fun setCountryCode(country: Country) {
        mutableSelectedCountry.value = country
    }

    /**
     * The country here is passed in, not read from selectedCountry.
     */
    suspend fun sendSms(verificationId: String, country: Country, phoneDigits: String): ApiResponse<*> {
        // Counted before the call, so a send that fails or throws still uses up one of the
        // PHONE_INPUT_LIMIT tries.
        phoneInputCount++
        return phoneApi.sendSms(
            verificationId,
            SendSmsRequestBody(country.code, country.dialingCode, phoneDigits)
        )
    }

    /** The result carries no error when the code was accepted. */
    suspend fun verifyPhoneNumber(
        verificationId: String,
        phoneDigits: String,
        country: Country,
        code: String
    ): StepVerificationResult<*> {
        // The verdict comes straight from this HTTP reply. No socket event is awaited.
        val response = phoneApi.verifyPhone(
            verificationId,
            VerifyPhoneRequestBody(country.code, country.dialingCode, phoneDigits, code)
        )
        return when (response) {
            is ApiResponse.Success -> StepVerificationResult()
            is ApiResponse.Error -> StepVerificationResult(error = VerificationError(errorOf(response)))
        }
    }

    suspend fun skip(verificationId: String): ApiResponse<*> = phoneApi.skip(verificationId)

    /** The server's error code when the body has one, otherwise the kind of request failure. */
    internal fun errorOf(response: ApiResponse.Error): MediaVerificationError =
        response.errorCode(json)?.let { MediaVerificationError.byId(it) }
            ?: response.requestErrorType.toMediaVerificationError()
}
