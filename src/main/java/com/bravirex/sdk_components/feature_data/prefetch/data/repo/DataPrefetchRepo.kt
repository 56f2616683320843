/*
 * Builds a session's prefetched data by chaining two remote calls: it first requests an auth token
 * for the client, then creates a verification authorized by that token's access token. An
 * ApiResponse.Error at either step becomes an ErrorState, so callers always receive a
 * DataPrefetchState rather than a raw response. On success, the token's id token is decoded with
 * the injected Json to supply merchant details. Signals upload is a separate call, independent of
 * this chain.
 */
package com.bravirex.sdk_components.feature_data.prefetch.data.repo

import com.bravirex.sdk_components.common.mappers.toMediaVerificationError
import com.bravirex.sdk_components.common.models.api.request.signals.SignalsDataBody
import com.bravirex.sdk_components.common.models.api.response.ApiResponse
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.MetadataProxy
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.models.clean.prefetch.Merchant
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData
import com.bravirex.sdk_components.feature_data.prefetch.data.mapper.toPrefetchedDataConsent
import com.bravirex.sdk_components.feature_data.prefetch.data.mapper.toIdToken
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.InitializationApi
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.model.response.NewAuthorizationTokenResponse
import com.bravirex.sdk_components.feature_data.prefetch.domain.model.DataPrefetchState

import kotlinx.serialization.json.Json

class DataPrefetchRepo(
  private val initializationApi: InitializationApi,
  private val json: Json
) {

  suspend fun createAuthTokenIfNeeded(
    clientId: String?,
    flowId: String?,
    metadataProxy: MetadataProxy?,
    config: Config?
  ): DataPrefetchState {
    // A missing client id fails right away with OTHER, before any network request is made.
    if (clientId == null) return DataPrefetchState.ErrorState(MediaVerificationError.OTHER)
    val authResponse = initializationApi.createAuthToken(clientId, flowId)
    return when (authResponse) {
      is ApiResponse.Success -> {
        val token = authResponse.data
        // The whole token response is passed on because its access token authorizes the
        // verification request and its id token later supplies the merchant fields.
        createVerificationIfNeeded(
          token,
          clientId,
          flowId,
          metadataProxy,
          config
        )
      }

      is ApiResponse.Error -> DataPrefetchState.ErrorState(authResponse.requestErrorType.toMediaVerificationError())
    }
  }

  suspend fun sendSignalsData(signalsDataBody: SignalsDataBody) {
    // Any exception from the upload is caught and dropped, and nothing is returned, so callers
    // cannot tell whether the signals were delivered.
    runCatching {
      initializationApi.sendSignalsData(signalsDataBody)
    }
  }

  private suspend fun createVerificationIfNeeded(
    newAuthorizationTokenResponse: NewAuthorizationTokenResponse,
    clientId: String?,
    flowId: String?,
    metadataProxy: MetadataProxy?,
    config: Config?
  ): DataPrefetchState {
    // The identity id comes from config, so it is null when no config was given.
    val apiResponse = initializationApi.createVerification(
      sessionToken = newAuthorizationTokenResponse.accessToken,
      flowId = flowId,
      identityId = config?.identityId,
      metadata = metadataProxy
    )

    return when (apiResponse) {
      is ApiResponse.Success -> {
        val apiResponseData = apiResponse.data
        val idToken = newAuthorizationTokenResponse.toIdToken(json)
        val consentData = apiResponse.data.toPrefetchedDataConsent()
        val merchant = Merchant(idToken.businessName, idToken.merchantId)
        // If the response lacks id or identityId, requireNotNull throws IllegalArgumentException,
        // which escapes to the caller instead of becoming an ErrorState.
        val prefetchData = PrefetchedData(
          clientId = clientId,
          sessionToken = newAuthorizationTokenResponse.accessToken,
          verificationId = requireNotNull(apiResponseData.id),
          identityId = requireNotNull(apiResponseData.identityId),
          config = config,
          prefetchedDataConsent = consentData,
          merchant = merchant
        )
        // The voice data text is passed alongside the prefetched data rather than stored in it.
        DataPrefetchState.VerificationCreateSuccess(prefetchData, apiResponseData.voiceDataText)
      }

      is ApiResponse.Error -> DataPrefetchState.ErrorState(apiResponse.requestErrorType.toMediaVerificationError())
    }
  }
}
