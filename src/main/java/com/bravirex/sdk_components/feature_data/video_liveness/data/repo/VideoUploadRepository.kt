package com.bravirex.sdk_components.feature_data.video_liveness.data.repo

import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.api.request.MediaType
import com.bravirex.sdk_components.common.models.clean.verification.StepVerificationResult
import com.bravirex.sdk_components.feature_data.selfie.data.repo.uploadAndAwaitVerdict
import com.bravirex.sdk_components.feature_data.video_liveness.data.mapper.VideoLivenessVerificationMapper

internal class VideoUploadRepository(
    private val mediaUploadApi: MediaUploadApi,
    private val socketManager: SocketManager
) {

    private val mapper = VideoLivenessVerificationMapper()

    /**
     * [mediaType] is SELFIE_VIDEO for video liveness and VOICE_VIDEO for voice liveness.
     */
    suspend fun uploadVideo(verificationId: String, path: String, mediaType: MediaType): StepVerificationResult<*> =
        socketManager.uploadAndAwaitVerdict(mediaType.code, mapper) {
            mediaUploadApi.uploadMedia(verificationId, mediaType, path)
        }
}
