package com.bravirex.sdk_components.feature_data.selfie.data.repo

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.feature_data.selfie.data.mapper.SelfieUploadMapper

internal class SelfieUploadRepository(
    private val mediaUploadApi: MediaUploadApi,
    private val socketManager: SocketManager
) {

    private val mapper = SelfieUploadMapper()

    suspend fun uploadSelfie(verificationId: String, path: String): StepVerificationResult<*> =
        socketManager.uploadAndAwaitVerdict(MediaType.SELFIE_PHOTO.code, mapper) {
            mediaUploadApi.uploadMedia(verificationId, MediaType.SELFIE_PHOTO, path)
        }
}
